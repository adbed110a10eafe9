package com.igexin.push.message;

// type 37: a server command, its body a JSON text
public class ControlPacket extends BaseMessage {
    public byte[] data = new byte[0];

    public ControlPacket() {
        type = 37;
    }

    @Override
    public void decode(byte[] bytes) {
        data = bytes == null ? new byte[0] : bytes;
    }

    @Override
    public byte[] encode() {
        return data;
    }
}
