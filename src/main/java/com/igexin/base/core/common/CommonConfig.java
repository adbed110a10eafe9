package com.igexin.base.core.common;

public class CommonConfig {
    // a reply deadline's alarm fires this long after the deadline itself (ms)
    public static long ALARM_DELAY_OFFSET = 1000L;
}
