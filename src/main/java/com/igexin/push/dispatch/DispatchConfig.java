package com.igexin.push.dispatch;

public final class DispatchConfig {
    // whether the periodic connection polling runs (stored config key 40)
    public static final class Settings {
        private static final Settings INSTANCE = new Settings();
        public volatile boolean enabled;

        public static Settings getInstance() {
            return INSTANCE;
        }
    }
}
