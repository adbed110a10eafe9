package com.igexin.push.core;

// the reconnect delay of the backoff; the network and allow flags are read from CoreConstants
public class CoreState {
    public static boolean networkConnected;
    public static boolean sdkStarted;
    public static boolean pushEnabled;
    public static long reconnectDelay;
}
