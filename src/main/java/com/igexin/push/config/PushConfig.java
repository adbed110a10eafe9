package com.igexin.push.config;

// The fetched remote config and server list as last received (saved by its tasks).
public final class PushConfig {
    private static final PushConfig INSTANCE = new PushConfig();
    public volatile String configJson;
    public volatile String idcJson;
    public volatile long savedAt;

    public static PushConfig getInstance() {
        return INSTANCE;
    }
}
