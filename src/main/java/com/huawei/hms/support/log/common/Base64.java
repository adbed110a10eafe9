package com.huawei.hms.support.log.common;

/** Base64 text decoding; throws IllegalArgumentException on bad input. */
public final class Base64 {
    private Base64() {
    }

    public static byte[] decode(String text) {
        if (text == null) {
            throw new IllegalArgumentException("null input");
        }
        return android.util.Base64.decode(text, android.util.Base64.DEFAULT);
    }
}
