package com.huawei.hms.scankit.core;

/** Loads the upload key and digest ({@link ConfigCache}) before the analytics start. */
public class ConfigLoader {
    public static void init() {
        ConfigCache.instance.refresh();
    }
}
