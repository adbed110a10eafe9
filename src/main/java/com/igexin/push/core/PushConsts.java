package com.igexin.push.core;

public class PushConsts {
    // the push service the client runs when the app names none of its own
    public static final String defaultServiceName = "com.igexin.sdk.PushService";
}
