/*
 * Clamps both target sizes to at least 1, since Bitmap creation rejects zero or negative sizes;
 * filter false skips bilinear smoothing.
 */
package com.huawei.hms.scankit.util;

import android.graphics.Bitmap;

/**
 * Bitmap resizing for the barcode writer.
 */
public final class BitmapUtil {
    private BitmapUtil() {
    }

    public static Bitmap scale(Bitmap bitmap, int width, int height) {
        return Bitmap.createScaledBitmap(bitmap, Math.max(1, width), Math.max(1, height), false);
    }
}
