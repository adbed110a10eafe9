package com.huawei.agconnect.config.source;

/** Where config values come from. */
public interface ConfigSource {
    /** The value under the path, else the default. */
    String getValue(String path, String defaultValue);
}
