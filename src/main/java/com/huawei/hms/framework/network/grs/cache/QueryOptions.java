package com.huawei.hms.framework.network.grs.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Options of one service-address query, such as the request body. */
public class QueryOptions {
    private final Map<String, String> options = new ConcurrentHashMap<>(16);

    /** The option, else the default. */
    public String a(String key, String defaultValue) {
        String value = options.get(key);
        return value == null ? defaultValue : value;
    }

    /** Sets the option. */
    public void b(String key, String value) {
        if (key != null && value != null) {
            options.put(key, value);
        }
    }

    public String getString(String key, String defaultValue) {
        return a(key, defaultValue);
    }
}
