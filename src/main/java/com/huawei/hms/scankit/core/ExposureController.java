/*
 * Reads and changes the exposure compensation of a camera supplied through setCamera. Every method
 * synchronizes on the instance, so the camera reference is not swapped in the middle of a call.
 */
package com.huawei.hms.scankit.core;

import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public final class ExposureController {
    private Camera camera;

    public final synchronized ExposureInfo getExposureInfo() {
        // Needs a non-null camera, since the field is used without a check; each value comes from
        // a separate getParameters call.
        int maxExposureCompensation = camera.getParameters().getMaxExposureCompensation();
        int minExposureCompensation = camera.getParameters().getMinExposureCompensation();
        int exposureCompensation = camera.getParameters().getExposureCompensation();
        float exposureCompensationStep = camera.getParameters().getExposureCompensationStep();
        return new ExposureInfo(maxExposureCompensation, minExposureCompensation, exposureCompensation, exposureCompensationStep);
    }

    public final synchronized void setExposureCompensation(int exposureCompensation) {
        if (camera == null) {
            return;
        }
        // A RuntimeException from reading or applying the parameters is logged and swallowed, so
        // callers get no signal that it failed.
        try {
            Camera.Parameters parameters = camera.getParameters();
            parameters.setExposureCompensation(exposureCompensation);
            camera.setParameters(parameters);
        } catch (RuntimeException e) {
            Log.w(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
    }

    public final synchronized void setCamera(Camera camera) {
        this.camera = camera;
    }
}
