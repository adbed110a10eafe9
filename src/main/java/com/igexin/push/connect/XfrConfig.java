package com.igexin.push.connect;

// Settings of the server-address probing (xfr).
public final class XfrConfig {
    public static final class ChannelType {
        public static final int WIFI = 1;
        public static final int MOBILE = 2;

        private ChannelType() {
        }
    }

    public enum ProbeResult {
        SUCCESS, FAILURE
    }

    // how often the heartbeat checks the probe cache, and how long probe results stay valid (ms)
    public static long checkInterval = 3600000L;
    public static long cacheValidity = 7200000L;

    private XfrConfig() {
    }
}
