/*
 * Supplies the fixed heartbeat period of 240000 ms, four minutes, through one shared instance; the
 * interval field is final and always equals DEFAULT_INTERVAL.
 */
package com.igexin.push.core;

// the heartbeat period (ms)
public final class HeartbeatConfig {
    public static final long DEFAULT_INTERVAL = 240000L;
    private static final HeartbeatConfig INSTANCE = new HeartbeatConfig();
    private final long interval = DEFAULT_INTERVAL;

    public static HeartbeatConfig getInstance() {
        return INSTANCE;
    }

    public long getInterval() {
        return interval;
    }
}
