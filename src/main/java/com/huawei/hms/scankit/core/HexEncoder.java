/*
 * Converts between bytes and lowercase hex and draws random bytes from one shared SecureRandom.
 */
package com.huawei.hms.scankit.core;

import java.security.SecureRandom;

/** Hex text and random IVs. */
public class HexEncoder {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();
    private static final SecureRandom RANDOM = new SecureRandom();

    public static byte[] hexToBytes(String hex) {
        // Bad input does not throw: null, odd length or any non-hex char gives an empty array.
        // Letters of both cases are accepted, so 0aFF gives 0x0a, 0xff.
        if (hex == null || hex.length() % 2 != 0) {
            return new byte[0];
        }
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            int hi = Character.digit(hex.charAt(2 * i), 16);
            int lo = Character.digit(hex.charAt(2 * i + 1), 16);
            if (hi < 0 || lo < 0) {
                return new byte[0];
            }
            out[i] = (byte) ((hi << 4) | lo);
        }
        return out;
    }

    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return "";
        }
        char[] out = new char[bytes.length * 2];
        for (int i = 0; i < bytes.length; i++) {
            // The mask removes the sign extension of the shift: byte 0xAB shifts to -6, and -6 &
            // 0xF is 0xa.
            out[2 * i] = DIGITS[(bytes[i] >> 4) & 0xF];
            out[2 * i + 1] = DIGITS[bytes[i] & 0xF];
        }
        return new String(out);
    }

    public static String toHex(byte[] bytes) {
        return bytesToHex(bytes);
    }

    /**
     * 16 bytes, as many as an AES block.
     */
    public static byte[] generateIv() {
        return randomBytes(16);
    }

    static byte[] randomBytes(int count) {
        byte[] bytes = new byte[count];
        RANDOM.nextBytes(bytes);
        return bytes;
    }
}
