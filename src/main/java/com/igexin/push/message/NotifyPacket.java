/*
 * Type 97 message whose body is a single status byte; a null or empty body decodes as 0, and
 * encoding writes only the low byte.
 */
package com.igexin.push.message;

// type 97: one byte, the status code
public class NotifyPacket extends BaseMessage {
    public int status;

    public NotifyPacket() {
        type = 97;
    }

    @Override
    public void decode(byte[] bytes) {
        status = bytes != null && bytes.length > 0 ? bytes[0] : 0;
    }

    @Override
    public byte[] encode() {
        return new byte[] {(byte) status};
    }
}
