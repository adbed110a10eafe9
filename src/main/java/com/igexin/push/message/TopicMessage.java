/*
 * Holds one topic-addressed push message and converts it to and from a compact byte layout. The
 * layout is a 2-byte sequence, one byte with two flag bits plus a charset code, and an 8-byte
 * timestamp. Then come a length-prefixed topic, the payload and extra data each behind a varint
 * length, and an optional length-prefixed text. The flags choose the payload form: 192 keeps raw
 * bytes, and any other value treats it as text in the message's charset. decode fills the public
 * fields from an array, encode builds a new array from them, and release drops the larger field
 * references.
 */
package com.igexin.push.message;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.core.io.ByteCodec;

public class TopicMessage extends BaseMessage {
    public static final int TYPE = 26;
    private static final String TAG = "com.igexin.push.c.c.n";
    public int sequence;
    /**
     * decode keeps only the bits 0x40 and 0x80, so after decoding this is 0, 64, 128 or 192.
     */
    public int flags;
    public String charset;
    public long timestamp;
    public String topic;
    /**
     * A byte[] when flags is 192, otherwise a String; encode casts to match, so the wrong type
     * makes encoding fail.
     */
    public Object payload;
    public String text;
    public Object extraData;

    public TopicMessage() {
        // release sets charset to null, and encode needs it set again before use.
        charset = StringDecoder.decode("").intern();
        type = TYPE;
    }

    private boolean isFlag64() {
        boolean result = false;

        if (this.flags == 64) {
            result = true;
        }

        return result;
    }

    public final boolean isFlag128() {
        boolean result = false;

        if (this.flags == 128) {
            result = true;
        }

        return result;
    }

    private boolean isFlag192() {
        boolean result = false;

        if (this.flags == 192) {
            result = true;
        }

        return result;
    }

    private void setFlag64() {
        this.flags = 64;
    }

    private void setFlag128() {
        this.flags = 128;
    }

    private void setFlag192() {
        this.flags = 192;
    }

    @Override
    public final void release()
    {
        this.topic = null;
        this.extraData = null;
        this.payload = null;
        this.charset = null;
    }

    @Override
    public final void decode(byte[] bytes) {
        sequence = ByteCodec.readShort(bytes, 0);
        // The whole byte also goes to typeName, so the charset name and the flags come from the
        // same byte.
        flags = (bytes[2] & 0xC0);
        this.charset = typeName(bytes[2]);
        timestamp = ByteCodec.readLong(bytes, 3);

        // Bytes 0 to 10 hold the sequence, flag byte and timestamp, so the topic length sits at
        // index 11 and is read unsigned (at most 255).
        int pos = 11;
        int topicLen = bytes[pos++] & 0xFF;
        try {
            topic = new String(bytes, pos, topicLen, charset);
        } catch (Exception err) {
            // A bad charset or out-of-range length gives an empty topic instead of stopping the
            // decode.
            topic = "";
        }
        pos = pos + topicLen;

        // length in 7-bit groups, high bit set while more groups follow
        int payloadLen = 0;
        // Groups come most significant first: 0x81 then 0x05 gives 1, shifted to 128, then OR 5
        // makes 133.
        do {
            payloadLen |= bytes[pos] & 0x7F;
            if((bytes[pos++] & 0x80) == 0) break;
            payloadLen = payloadLen << 7;
        } while(true);

        if(payloadLen > 0) {
            // A failed text conversion leaves payload as it was.
            if(flags == 192) {
                payload = new byte[payloadLen];
                System.arraycopy(bytes, pos, payload, 0, payloadLen);
            }else {
                try {
                    payload = new String(bytes, pos, payloadLen, charset);
                } catch (Exception e){

                }
            }
        }

        pos = pos + payloadLen;

        int extLen = 0;
        do {
            extLen |= bytes[pos] & 0x7F;
            if((bytes[pos++] &0x80) == 0) break;
            extLen = extLen << 7;
        } while(true);

        if(extLen > 0){
            extraData = new byte[extLen];
            System.arraycopy(bytes, pos, extraData, 0, extLen);
        }

        pos = pos + extLen;

        // The text is read only if bytes remain after the extra data, with a one-byte unsigned
        // length.
        if(bytes.length > pos) {
            pos = pos + 1;
            int textLen = bytes[pos - 1] &  0xFF;
            try {
                text = new String(bytes, pos, textLen, charset);
            } catch(Exception err){

            }
        }
    }

    @Override
    public final byte[] encode() {
        // Stays null if anything throws before allocation, such as a null topic, an unsupported
        // charset or a payload of the wrong type, because exceptions are swallowed.
        byte[] bytes = null;
        try {
            byte[] topicBytes = topic.getBytes(charset);
            byte[] textBytes = (text == null ? "" : text).getBytes(charset);
            byte[] payloadBytes = null;
            // A null or empty-string payload is written as a zero length with no body.
            if(payload == null || "".equals(payload)) {

            }
            else if(flags == 192) {
                payloadBytes = (byte[])payload;
            } else {
                payloadBytes = ((String)payload).getBytes(charset);
            }

            byte[] extBytes = null;
            if(extraData == null) {
                extBytes = null;
            } else {
                extBytes = (byte[])extraData;
            }

            int payloadLen = (payloadBytes == null)? 0 : payloadBytes.length;
            int extLen = (extBytes == null)? 0 : extBytes.length;

            byte[] payloadLenBytes = ByteCodec.toVarint(payloadLen);
            byte[] extLenBytes = ByteCodec.toVarint(extLen);

            // The 13 fixed bytes are the 12-byte header through the topic length at index 11, plus
            // the one-byte text length.
            int totalSize = 2 + 8 + 2 + 1 + topicBytes.length  + payloadLenBytes.length + payloadLen +extLenBytes.length + extLen + textBytes.length;
            bytes = new byte[totalSize];

            ByteCodec.writeShort(sequence, bytes, 0);

            // Combines the flag bits with parseType's code for the charset, which decode reads
            // back through typeName.
            bytes[2] = (byte)(flags | parseType(charset));
            ByteCodec.writeLong(timestamp, bytes, 3);
            // Lengths are cast to a byte, so topic and text must stay under 256 encoded bytes to
            // round-trip through decode.
            bytes[11] = (byte)topicBytes.length;

            int pos = 11 + 1;

            pos = pos + ByteCodec.copy(topicBytes, 0, bytes, pos, topicBytes.length);

            pos = pos + ByteCodec.copy(payloadLenBytes, 0, bytes, pos, payloadLenBytes.length);
            if(payloadLen > 0)
                pos = pos + ByteCodec.copy(payloadBytes, 0, bytes, pos, payloadLen);

            pos = pos + ByteCodec.copy(extLenBytes, 0, bytes, pos, extLenBytes.length);
            if(extLen > 0)
                pos = pos + ByteCodec.copy(extBytes, 0, bytes, pos, extLen);

            bytes[pos] = (byte)textBytes.length;
            pos = pos + 1;
            ByteCodec.copy(textBytes, 0, bytes, pos, textBytes.length);
        } catch(Exception err) {

        }

        return bytes;
    }
}
