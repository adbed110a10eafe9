package com.igexin.push.config;

public class PushConfig2 {
    // encoded text messages at least this long are sent with the high-priority bit
    public static int sizeThreshold = 1024;
}
