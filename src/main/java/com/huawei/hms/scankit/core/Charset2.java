package com.huawei.hms.scankit.core;

import com.google.zxing.Dimension;

/**
 * A Data Matrix symbol size bound (width x height in modules).
 */
public final class Charset2 {
    final Dimension size;

    public Charset2(int width, int height) {
        this.size = new Dimension(width, height);
    }

    static Dimension toDimension(Charset2 bound) {
        return bound == null ? null : bound.size;
    }
}
