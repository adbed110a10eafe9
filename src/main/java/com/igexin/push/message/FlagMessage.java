/*
 * Message of type 5 made of a header byte, an optional text with a two-byte length, and an
 * eight-byte value. In the header, bit 0x40 marks urgent, bit 0x80 marks that text follows, and
 * the low six bits hold the text's charset code from the base class helpers.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.io.ByteCodec;
import com.igexin.log.DebugLog;

public final class FlagMessage extends BaseMessage {
    public static final int TYPE = 5;
    public boolean urgent;
    public boolean hasText;
    public String charset;
    public String text;
    public long value;

    public FlagMessage() {
        type = TYPE;
    }

    @Override
    public final void release()
    {
        text = null;
        charset = null;
    }

    /**
     * Text always starts at offset 3, after the header byte and the two length bytes, and the
     * value follows it. The value is read only when bytes remain after the text.
     */
    @Override
    public final void decode(byte[] bytes) {
        int pos = 0;
        byte flag = bytes[0];
        urgent = ((flag & 0x40) != 0);
        hasText = ((flag & 0x80) != 0);
        pos = pos + 1;
        if(hasText) {
            charset = typeName(flag);
            int len = ByteCodec.readShort(bytes, pos);
            // Skips the two length bytes plus the text, so a 5-byte text puts pos at 8.
            pos = pos + len + 1 + 1;
            try {
                text = new String(bytes, 3, len, charset);
            } catch(Exception err){

            }
        }

        if(bytes.length > pos) {
            value = ByteCodec.readLong(bytes, pos);
            DebugLog.log(new StringBuilder(StringDecoder.decode("").intern()).append(value).toString());
        }
    }

    @Override
    public final byte[] encode() {
        int flag = (urgent)? 0x40 : 0;
        int pos = 1;
        byte[] bytes = null;
        int len = 0;
        int size = 1;
        // If getBytes fails, len stays 0 while size is still 3, so the empty length field still
        // has room.
        if(hasText) {
            flag = flag | 0x80;
            size = 3;
            try {
                bytes = text.getBytes(charset);
                len = bytes.length;
                size = len + 3;
            } catch(Exception err){
                len = 0;
            }
            flag = flag | parseType(charset);
        }

        // Adds eight bytes for the trailing value; a 5-byte text gives 1 + 2 + 5 + 8 = 16 bytes.
        size = size + 8;

        byte[] bytes2 = new byte[size];
        bytes2[0] = (byte)flag;

        if(hasText) {
            // pos relies on writeShort and copy returning the number of bytes they wrote, so the
            // value lands at 3 + len.
            pos = ByteCodec.writeShort(len, bytes2, 1) + 1;
            if(bytes != null)
                pos = ByteCodec.copy(bytes, 0, bytes2, 3, len) + 3;
        }

        ByteCodec.writeLong(value, bytes2, pos);

        return bytes2;
    }

}
