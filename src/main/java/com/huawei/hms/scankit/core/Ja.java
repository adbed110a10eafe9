/*
 * Wraps one Camera, set through a(Camera), and reads or changes its zoom. Every method locks on
 * the instance, so swapping the camera cannot interleave with a zoom read or write.
 */
package com.huawei.hms.scankit.core;

import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;

public final class Ja {
    private Camera a;

    /**
     * Snapshots the max zoom, current zoom and zoom ratios into a Ca. Unlike the other methods it
     * has no null check, so a(Camera) must have been called first.
     */
    public final synchronized Ca a() {
        int maxZoom = a.getParameters().getMaxZoom();
        int zoom = a.getParameters().getZoom();
        List<Integer> zoomRatios = a.getParameters().getZoomRatios();
        Ca zoomState = new Ca(maxZoom, zoom, zoomRatios);
        return zoomState;
    }

    public final synchronized void a(int zoom) {
        Camera camera = this.a;
        if (camera == null) {
            return;
        }
        Camera.Parameters parameters = camera.getParameters();
        parameters.setZoom(zoom);
        // A failed setParameters is logged with the exception message and not rethrown, so callers
        // never see the error.
        try {
            this.a.setParameters(parameters);
        } catch (RuntimeException e) {
            StringBuilder builder = new StringBuilder(StringDecoder._se_v1("").intern());
            StringBuilder message = builder.append(e.getMessage());
            String tag = StringDecoder._se_v1("").intern();
            Log.e(tag, message.toString());
        }
    }

    public final synchronized void a(Camera camera) {
        this.a = camera;
    }

    public final synchronized boolean b() {
        Camera camera = this.a;
        if (camera == null) {
            return false;
        }
        return camera.getParameters().isZoomSupported();
    }
}
