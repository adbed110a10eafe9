package com.huawei.hms.framework.common;

import java.nio.charset.StandardCharsets;

/** String helpers of the network framework. */
public class StringUtils {
    private StringUtils() {
    }

    /** Text of bytes as UTF-8; empty for null. */
    public static String byte2Str(byte[] bytes) {
        return bytes == null ? "" : new String(bytes, StandardCharsets.UTF_8);
    }

    /** Masks every second character of a message (letters and digits) so it can be reported. */
    public static String anonymizeMessage(String message) {
        if (message == null || message.isEmpty()) {
            return message;
        }
        char[] chars = message.toCharArray();
        for (int i = 1; i < chars.length; i += 2) {
            if (Character.isLetterOrDigit(chars[i])) {
                chars[i] = '*';
            }
        }
        return new String(chars);
    }
}
