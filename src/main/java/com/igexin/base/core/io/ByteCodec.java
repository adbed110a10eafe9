/*
 * Reads and writes big-endian integers in byte arrays and builds varints; each write returns its
 * byte count, so callers can advance their offset.
 */
package com.igexin.base.core.io;

import java.io.ByteArrayOutputStream;

public final class ByteCodec {
    private ByteCodec() {
    }

    public static int readShort(byte[] b, int pos) {
        // Example: bytes 0x01 and 0x02 read as 258, and masking keeps each byte unsigned.
        return ((b[pos] & 0xFF) << 8) | (b[pos + 1] & 0xFF);
    }

    public static int readInt(byte[] b, int pos) {
        return ((b[pos] & 0xFF) << 24) | ((b[pos + 1] & 0xFF) << 16) | ((b[pos + 2] & 0xFF) << 8) | (b[pos + 3] & 0xFF);
    }

    public static long readLong(byte[] b, int pos) {
        // The low word is masked to stop its sign from filling the high 32 bits.
        return ((long) readInt(b, pos) << 32) | (readInt(b, pos + 4) & 0xFFFFFFFFL);
    }

    public static int writeShort(int v, byte[] b, int pos) {
        // Only the low 16 bits of v are stored, and any higher bits are dropped.
        b[pos] = (byte) (v >> 8);
        b[pos + 1] = (byte) v;
        return 2;
    }

    public static int writeInt(int v, byte[] b, int pos) {
        writeShort(v >>> 16, b, pos);
        writeShort(v, b, pos + 2);
        return 4;
    }

    public static int writeLong(long v, byte[] b, int pos) {
        writeInt((int) (v >>> 32), b, pos);
        writeInt((int) v, b, pos + 4);
        return 8;
    }

    public static int copy(byte[] src, int srcPos, byte[] dst, int dstPos, int len) {
        System.arraycopy(src, srcPos, dst, dstPos, len);
        return len;
    }

    public static byte[] toBytes(int v) {
        byte[] b = new byte[4];
        writeInt(v, b, 0);
        return b;
    }

    // 7-bit groups, most significant first; the high bit marks that another group follows
    public static byte[] toVarint(int v) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int shift = 28;
        // This skips leading empty groups: for 300 the shift stops at 7, and for 0 it reaches 0,
        // so only one byte is written.
        while (shift > 0 && (v >>> shift) == 0) {
            shift -= 7;
        }
        for (; shift > 0; shift -= 7) {
            out.write(((v >>> shift) & 0x7F) | 0x80);
        }
        // For 300 the result is 0x82 then 0x2C, and a negative value takes five bytes.
        out.write(v & 0x7F);
        return out.toByteArray();
    }
}
