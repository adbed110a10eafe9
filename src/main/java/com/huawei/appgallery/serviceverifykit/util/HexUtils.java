/*
 * Turns a byte array into hex text, two digits per byte, in lower or upper case; a null array
 * gives null.
 */
package com.huawei.appgallery.serviceverifykit.util;

/** Bytes to hex text. */
public final class HexUtils {
    private static final char[] LOWER = "0123456789abcdef".toCharArray();
    private static final char[] UPPER = "0123456789ABCDEF".toCharArray();

    private HexUtils() {
    }

    public static String toHexString(byte[] bytes, boolean upperCase) {
        if (bytes == null) {
            return null;
        }
        char[] digits = upperCase ? UPPER : LOWER;
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The shift and mask keep only the high nibble even for negative bytes: 0xAB is -85,
            // -85 >> 4 is -6, and -6 & 0xF is 10, giving 'a', while -85 & 0xF is 11, giving 'b'.
            out[2 * i] = digits[(bytes[i] >> 4) & 0xF];
            out[2 * i + 1] = digits[bytes[i] & 0xF];
        }
        return new String(out);
    }
}
