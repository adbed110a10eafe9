package com.igexin.net.socket;

import java.io.BufferedOutputStream;
import java.io.OutputStream;

// the socket's output side, written by PacketSendTask (SocketReader is the input side)
public final class PacketOutput {
    public final OutputStream stream;

    public PacketOutput(OutputStream out) {
        this.stream = new BufferedOutputStream(out);
    }
}
