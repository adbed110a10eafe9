/*
 * Reads and sets the metering areas of a camera supplied through setCamera, converting between the
 * camera's Camera.Area list and MeteringAreaInfo values. Every method synchronizes on the
 * instance.
 */
package com.huawei.hms.scankit.core;

import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayList;
import java.util.List;

public final class MeteringAreaController {
    private Camera camera;

    public final synchronized MeteringAreaInfo getMeteringArea() {
        int maxNumMeteringAreas = 0;
        Rect focusArea;
        // Any RuntimeException here is logged and yields a null area; one example is get(0)
        // failing on an empty metering-area list. The maximum keeps whatever was read before the
        // failure, or 0.
        try {
            maxNumMeteringAreas = camera.getParameters().getMaxNumMeteringAreas();
            focusArea = ((Camera.Area) camera.getParameters().getMeteringAreas().get(0)).rect;
        } catch (RuntimeException e) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode("").intern());
            sb.append(e.getMessage());
            String tag = StringDecoder.decode("").intern();
            Log.w(tag, sb.toString());
            focusArea = null;
        }
        return new MeteringAreaInfo(maxNumMeteringAreas, focusArea);
    }

    public final synchronized void setCamera(Camera camera) {
        this.camera = camera;
    }

    public final synchronized void setMeteringAreas(List<MeteringAreaInfo.Area> meteringAreaParams) {
        Camera current = this.camera;
        if (current == null) {
            return;
        }
        // getParameters runs outside the try, so its exceptions reach the caller; only applying
        // the new parameters is guarded.
        Camera.Parameters parameters = current.getParameters();
        List<Camera.Area> areas = new ArrayList<>();
        // Each entry keeps its rect and weight, in order; an empty list sets an empty
        // metering-area list.
        for (int i = 0; i < meteringAreaParams.size(); i++) {
            areas.add(new Camera.Area(meteringAreaParams.get(i).rect, meteringAreaParams.get(i).weight));
        }
        parameters.setMeteringAreas(areas);
        try {
            this.camera.setParameters(parameters);
        } catch (RuntimeException e) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder.decode("").intern());
            sb.append(e.getMessage());
            String tag = StringDecoder.decode("").intern();
            Log.w(tag, sb.toString());
        }
    }
}
