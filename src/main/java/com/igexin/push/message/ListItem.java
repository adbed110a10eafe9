/*
 * One id-tagged string, encoded in the platform default charset behind a two-byte header.
 */
package com.igexin.push.message;

public class ListItem {
    public byte id;
    public String value;

    // [id][length][value bytes]
    public byte[] encode() {
        // A null value encodes as the id followed by a length of 0.
        byte[] data = value == null ? new byte[0] : value.getBytes();
        byte[] bytes = new byte[2 + data.length];
        bytes[0] = id;
        bytes[1] = (byte) data.length;
        System.arraycopy(data, 0, bytes, 2, data.length);
        return bytes;
    }
}
