/*
 * Message of type 6 carrying four strings, name, key, value and extra, in that fixed order, each
 * prefixed by a one-byte length. Both constructors replace null arguments with empty strings, so
 * encode can call getBytes on every field. release clears all four fields.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringDecoder;

public final class QuadStringMessage extends BaseMessage {
    public static final int TYPE = 6;
    String name;
    String key;
    String value;
    String extra;

    public QuadStringMessage() {
        type = TYPE;
        priority = 20;
        name = "";
        key = "";
        value = "";
        extra = "";
    }

    public QuadStringMessage(String name, String key, String value, String extra) {
        type = TYPE;
        priority = 20;
        this.name = name == null? "" : name;
        this.key = key == null? "" : key;
        this.value = value == null? "" : value;
        this.extra = extra == null? "" : extra;
    }

    private String getValue() {
        return value;
    }

    @Override
    public final void release()
    {
        name = null;
        key = null;
        value = null;
        extra = null;
    }

    /**
     * A failure partway, such as a length running past the array, stops decoding. Fields read
     * before it keep their new values and the rest keep their old ones.
     */
    @Override
    public final void decode(byte[] bytes) {
        String charset = StringDecoder.decode("").intern();
        try {
            int pos = 0;
            int len = bytes[pos++] & 0xFF;
            name = new String(bytes, pos, len, charset);
            pos = pos + len;
            len = bytes[pos++] & 0xFF;
            key = new String(bytes, pos, len, charset);
            pos = pos + len;
            len = bytes[pos++] & 0xFF;
            value = new String(bytes, pos, len, charset);
            pos = pos + len;
            len = bytes[pos++] & 0xFF;
            extra = new String(bytes, pos, len, charset);
        } catch(Exception e){

        }
    }

    @Override
    public final byte[] encode() {
        byte[] keyBytes = key.getBytes();
        byte[] nameBytes = name.getBytes();
        byte[] valueBytes = value.getBytes();
        byte[] extBytes = extra.getBytes();

        // One length byte per string plus the string bytes. For example, name "ab", an empty key,
        // value "x" and an empty extra give 7 bytes: 2, a, b, 0, 1, x, 0.
        byte[] bytes = new byte[4 + (keyBytes.length + nameBytes.length + valueBytes.length + extBytes.length)];

        int pos = 0;
        // Each length is stored in a single byte, and decode reads it back unsigned, as 0 to 255.
        bytes[pos++] = (byte)nameBytes.length;
        System.arraycopy(nameBytes, 0, bytes, pos, nameBytes.length);
        pos = pos + nameBytes.length;
        bytes[pos++] = (byte)keyBytes.length;
        System.arraycopy(keyBytes, 0, bytes, pos, keyBytes.length);
        pos = pos + keyBytes.length;
        bytes[pos++] = (byte)valueBytes.length;
        System.arraycopy(valueBytes, 0, bytes, pos, valueBytes.length);
        pos = pos + valueBytes.length;
        bytes[pos++] = (byte)extBytes.length;
        System.arraycopy(extBytes, 0, bytes, pos, extBytes.length);

        return bytes;
    }

}
