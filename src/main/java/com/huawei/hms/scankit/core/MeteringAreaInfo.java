package com.huawei.hms.scankit.core;

import android.graphics.Rect;

/** Metering areas the camera takes and its first area. */
public class MeteringAreaInfo {
    public final int maxAreas;
    public final Rect rect;

    public MeteringAreaInfo(int maxAreas, Rect rect) {
        this.maxAreas = maxAreas;
        this.rect = rect;
    }

    /** One metering area and its weight. */
    public static class Area {
        public Rect rect;
        public int weight;

        public Area(Rect rect, int weight) {
            this.rect = rect;
            this.weight = weight;
        }
    }
}
