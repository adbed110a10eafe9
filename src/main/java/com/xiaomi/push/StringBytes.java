/*
 * Encodes and decodes text as UTF-8 whatever the platform's default charset.
 */
package com.xiaomi.push;

import java.nio.charset.StandardCharsets;

/** UTF-8 strings to bytes and back. */
public final class StringBytes {
    private StringBytes() {
    }

    /**
     * Malformed bytes become replacement characters, not an exception.
     */
    public static String fromBytes(byte[] data) {
        return new String(data, StandardCharsets.UTF_8);
    }

    public static byte[] toBytes(String s) {
        return s.getBytes(StandardCharsets.UTF_8);
    }
}
