package com.huawei.hms.scankit.aiscan.common;

/**
 * A point of a decoded symbol in image coordinates.
 */
public class ResultPoint {
    private final float x;
    private final float y;

    public ResultPoint(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public final float getX() {
        return x;
    }

    public final float getY() {
        return y;
    }
}
