package com.igexin.push.net.status;

public class ConnectStatus {
    public static final int OK = 0;
    public static final int REPLY_TIMEOUT = 1;
    // the last outcome of the connection
    public static int lastCode;
}
