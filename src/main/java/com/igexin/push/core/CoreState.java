package com.igexin.push.core;

// connection switches read by the reconnect backoff and the socket factory
public class CoreState {
    public static boolean networkConnected;
    public static boolean sdkStarted;
    public static boolean pushEnabled;
    public static long reconnectDelay;
}
