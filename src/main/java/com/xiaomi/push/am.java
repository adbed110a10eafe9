/*
 * Builds random strings of the requested length from digits and ASCII letters, drawing each
 * character independently from one shared SecureRandom.
 */
package com.xiaomi.push;

import java.security.SecureRandom;

/** Random ids. */
public final class am {
    private static final String CHARS = "0123456789abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ";
    private static final SecureRandom RANDOM = new SecureRandom();

    private am() {
    }

    /**
     * A length of 0 gives an empty string; a negative length makes StringBuilder throw.
     */
    public static String a(int len) {
        StringBuilder sb = new StringBuilder(len);
        for (int i = 0; i < len; i++) {
            sb.append(CHARS.charAt(RANDOM.nextInt(CHARS.length())));
        }
        return sb.toString();
    }
}
