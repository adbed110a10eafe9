/*
 * Client information message with type 96 and priority 4. encode builds a fresh record from
 * deviceName, a key from ByteUtils and the current time in seconds, with the code byte written as
 * 0. decode reads a code byte followed by three fields, each prefixed by a one-byte length, into
 * code, deviceName, input and label.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.io.ByteCodec;
import com.igexin.push.util.ByteUtils;

public final class ClientInfoMessage extends BaseMessage {
    public static final int TYPE = 96;
    private byte code;
    private byte[] input;
    private String label;
    public String deviceName;

    public ClientInfoMessage() {
        type = TYPE;
        priority = 4;
        // Adds bit 0x10 to the default options, so a new instance carries 27.
        options = (byte)(options | 0x10);
    }

    private static String decodeString(byte[] bytes, int pos, int len){
        String str = "";
        try {
            str = new String(bytes, pos, len, StringDecoder.decode("").intern());
        } catch (Exception e){

        }
        return str;
    }

    /**
     * Each length is read unsigned, from 0 to 255. A read past the end of the array is swallowed
     * by the catch, and fields assigned before it keep their values.
     */
    @Override
    public final void decode(byte[] bytes) {
        int pos = 0;
        try {
            code = bytes[pos];
            pos = pos + 1;
            int nameLen = bytes[pos++] &0xFF;
            deviceName = decodeString(bytes, pos, nameLen);
            pos = pos + nameLen;

            int len = bytes[pos++] &0xFF;

            input = new byte[len];
            System.arraycopy(bytes, pos, input, 0, len);

            pos = pos + len;
            len = bytes[pos++] &0xFF;

            label = decodeString(bytes, pos, len);
        } catch (Exception e){

        }
    }

    @Override
    public final byte[] encode() {
        byte[] nameBytes = deviceName.getBytes();
        byte[] timeBytes = ByteUtils.encode(ByteCodec.toBytes((int)(System.currentTimeMillis()/1000L)));
        byte[] keyBytes = ByteUtils.getKeyBytes();

        // Five fixed bytes: the code byte, the name length byte, two key length bytes written as a
        // short, and the time length byte. For example, a 6-byte name, a 16-byte key and 4 time
        // bytes give 31.
        byte[] bytes = new byte[5 + nameBytes.length + keyBytes.length + timeBytes.length];
        int pos = 0;
        bytes[pos++] = 0;
        // The name length is kept in one byte, so only its low eight bits are written.
        bytes[pos++] = (byte)nameBytes.length;
        pos = pos + ByteCodec.copy(nameBytes, 0, bytes, pos, nameBytes.length);
        pos = pos + ByteCodec.writeShort((short)keyBytes.length, bytes, pos);

        pos = pos + ByteCodec.copy(keyBytes, 0, bytes, pos, keyBytes.length);
        bytes[pos++] = (byte)timeBytes.length;
        pos = pos + ByteCodec.copy(timeBytes, 0, bytes, pos, timeBytes.length);
        return bytes;
    }

}
