package com.igexin.push.message;

// A message on the wire: its type, the server's mode and flags, and the encoded body.
public class Frame {
    public int type;
    public int mode = 1;
    public int flags;
    public byte[] body;
    public byte[] payload;
    public int length;
    public byte priority;
    public byte options;

    public void setBody(byte[] body) {
        this.body = body;
        this.payload = body;
        this.length = body == null ? 0 : body.length;
    }
}
