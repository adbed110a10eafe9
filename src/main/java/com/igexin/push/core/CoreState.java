package com.igexin.push.core;

// the start-up state after login and the reconnect delay of the backoff; the network and allow flags are in CoreConstants
public class CoreState {
    public static boolean sdkStarted;
    public static long reconnectDelay;
}
