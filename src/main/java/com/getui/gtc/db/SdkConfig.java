/*
 * Gives one lazily created ConfigCenter that opens the GTC cache database with its config, cache
 * and auxiliary tables, and exposes those tables to callers.
 */
package com.getui.gtc.db;

/** Holds the GTC database and its tables. */
public final class SdkConfig {

    public static final class ConfigCenter {
        private static volatile ConfigCenter instance;
        public final ConfigStore configStore = new ConfigStore();
        public final CacheTable store = new CacheTable();
        public final AuxiliaryTable auxiliary = new AuxiliaryTable();

        private ConfigCenter() {
            // The three tables are opened together on the first getInstance call.
            new CacheDb().open(configStore, store, auxiliary);
        }

        public static ConfigCenter getInstance() {
            // Double-checked locking: the volatile field lets threads see a fully built instance,
            // and the lock makes sure only one is created.
            if (instance == null) {
                synchronized (ConfigCenter.class) {
                    if (instance == null) {
                        instance = new ConfigCenter();
                    }
                }
            }
            return instance;
        }
    }
}
