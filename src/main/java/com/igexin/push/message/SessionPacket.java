/*
 * Type 20 message whose body is one result byte; a null or empty body decodes as 0, and encoding
 * writes only the low byte.
 */
package com.igexin.push.message;

// type 20: one byte, the result code
public class SessionPacket extends BaseMessage {
    public int result;

    public SessionPacket() {
        type = 20;
    }

    @Override
    public void decode(byte[] bytes) {
        result = bytes != null && bytes.length > 0 ? bytes[0] : 0;
    }

    @Override
    public byte[] encode() {
        return new byte[] {(byte) result};
    }
}
