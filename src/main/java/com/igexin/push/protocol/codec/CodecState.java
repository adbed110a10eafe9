package com.igexin.push.protocol.codec;

public class CodecState {
    // sequence of the current session's frames; -1 while no session runs
    public static int sequence = -1;
}
