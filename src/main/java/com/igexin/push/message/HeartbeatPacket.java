/*
 * Type 0 message with no body: decoding ignores any bytes given, and encoding always yields an
 * empty array.
 */
package com.igexin.push.message;

// type 0: a body-less packet
public class HeartbeatPacket extends BaseMessage {
    public HeartbeatPacket() {
        type = 0;
    }

    @Override
    public void decode(byte[] bytes) {
    }

    @Override
    public byte[] encode() {
        return new byte[0];
    }
}
