/*
 * Null-safe index checks for int, Object and byte arrays: a null array gives false for any index,
 * as do a negative index and an index at or past the length, e.g. 3 for a length-3 array.
 */
package com.huawei.hms.scankit.util;

/**
 * Index guards of the bit containers: true when 0 <= index < length.
 */
public final class BitmapScaler {
    private BitmapScaler() {
    }

    public static boolean isInBounds(int[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    public static boolean isValidIndex(Object[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }

    public static boolean isValidByteIndex(byte[] array, int index) {
        return array != null && index >= 0 && index < array.length;
    }
}
