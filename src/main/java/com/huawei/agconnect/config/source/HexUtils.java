/*
 * Converts between byte arrays and hexadecimal text. Encoding maps each byte to two characters
 * from a 16-entry digit table, high nibble first. Decoding needs an even-length string and accepts
 * any character that Character.digit reads as base 16.
 */
package com.huawei.agconnect.config.source;

import apkmanager.stringen.v1.StringDecoder;

public class HexUtils {
    private static final char[] HEX_DIGITS = StringDecoder._se_v1("").intern().toCharArray();

    public static String encodeHex(byte[] data) {
        StringBuilder stringBuilder = new StringBuilder(data.length * 2);
        for (byte b: data) {
            // The & 15 mask drops the sign extension, so byte -1 gives index 15 for both nibbles.
            stringBuilder.append(HEX_DIGITS[b >> 4 & 15]);
            stringBuilder.append(HEX_DIGITS[b & 15]);
        }
        return stringBuilder.toString();
    }

    public static byte[] decodeHex(String data) {
        return decodeHex(data.toCharArray());
    }

    private static byte[] decodeHex(char[] data) {
        // Every byte needs two characters, so an odd length is rejected before any allocation.
        if ((data.length & 1) != 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        }
        byte[] bytes = new byte[data.length >> 1];
        for (int i = 0, j = 0; j < data.length; i++) {
            int c0 = Character.digit(data[j], 16);
            String err = StringDecoder._se_v1("").intern();
            if (c0 == -1) {
                // The message is suffixed with the index of the bad character, e.g. 2 for "0aZ3".
                throw new IllegalArgumentException(err + j);
            }
            j++;
            int c1 = Character.digit(data[j], 16);
            if (c1 == -1) {
                throw new IllegalArgumentException(err + j);
            }
            j++;
            // Combines the pair, e.g. 'F' (15) and '3' (3) give 0xF3.
            bytes[i] = (byte) ((c0 << 4 | c1) & 255);
        }
        return bytes;
    }
}
