/*
 * Collects bytes into a growable buffer and turns them back into text, and also renders byte
 * arrays as hexadecimal. A caller makes a builder, feeds it chunks with append, and reads the
 * result once with getString. Only the first count bytes of buffer hold data, and each append
 * keeps that rule.
 */
package com.huawei.updatesdk.text;

import apkmanager.stringen.v1.StringDecoder;

import java.io.UnsupportedEncodingException;

public class ByteArrayBuilder {
    private byte[] buffer;
    private int count;
    private int initialCapacity;

    public ByteArrayBuilder() {
        this.initialCapacity = 1024;
        this.count = 0;
        this.buffer = new byte[this.initialCapacity];
    }

    /**
     * Each byte becomes two uppercase characters, high nibble first, so the output is twice as
     * long as the input; for example -1 (0xFF) gives "FF" because the sign bits shifted in by >>>
     * are dropped by the 0xf mask.
     */
    public static String toHex(byte[] bytes) {
        char[] hexDigit = {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C', 'D',
                'E', 'F'};
        char[] resultCharArray = new char[bytes.length * 2];
        int index = 0;

        for (byte b : bytes) {
            resultCharArray[index++] = hexDigit[b >>> 4 & 0xf];
            resultCharArray[index++] = hexDigit[b & 0xf];
        }

        return new String(resultCharArray);
    }

    public String getString() {
        // No bytes yet gives null, not an empty string.
        if (this.count <= 0) {
            return null;
        } else {
            String info = null;
            try {
                // The charset name comes from a decoded string; if it is unsupported the exception
                // is swallowed and null is returned.
                info = new String(this.buffer, 0, this.count,
                        StringDecoder._se_v1("").intern());
            } catch (UnsupportedEncodingException uee) {
            }
            return info;
        }
    }

    /**
     * Copies the first length bytes of arg, so arg must hold at least that many; zero or negative
     * lengths change nothing.
     */
    public void append(byte[] arg, int length) {
        if (length <= 0) {
            return;
        } else {
            if (this.buffer.length - this.count >= length) {
                System.arraycopy(arg, 0, this.buffer, this.count, length);
            } else {
                // grow to twice the size needed
                byte[] buffer2 = new byte[length + this.buffer.length << 1];
                // The new size is (length + old capacity) doubled, since + binds tighter than <<:
                // with 1024 capacity, 1000 used and 100 appended, 24 free bytes are too few and
                // the buffer grows to 2248.
                System.arraycopy(this.buffer, 0, buffer2, 0, this.count);
                System.arraycopy(arg, 0, buffer2, this.count, length);
                this.buffer = buffer2;
            }

            this.count += length;
        }
    }
}
