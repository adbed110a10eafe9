/*
 * Converts between an int and four bytes, most significant first.
 */
package com.xiaomi.push;

/** Big-endian int to bytes and back. */
public final class IntBytes {
    private IntBytes() {
    }

    public static int toInt(byte[] b) {
        // Masks stop sign extension; b needs at least four bytes.
        return ((b[0] & 0xff) << 24) | ((b[1] & 0xff) << 16) | ((b[2] & 0xff) << 8) | (b[3] & 0xff);
    }

    public static byte[] toBytes(int v) {
        return new byte[]{(byte) (v >>> 24), (byte) (v >>> 16), (byte) (v >>> 8), (byte) v};
    }
}
