package com.igexin.net.socket;

// Handler message codes of the socket: each is the ordinal + 1 of its MessageCodes case.
public final class MessageWhat {
    public static final int START = 1;
    public static final int TICK = 1;
    public static final int SOCKET = 2;
    public static final int CLOSED = 3;
    public static final int RECONNECT = 4;
    public static final int CONNECT = 5;
    public static final int RESTORE = 6;

    private MessageWhat() {
    }
}
