/*
 * Builds an ordered string map through chainable puts and turns long values into decimal text, so
 * 42 becomes "42".
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

/** Ordered map that skips null keys and values. */
public class LinkedHashMapPack {
    private final LinkedHashMap<String, String> map = new LinkedHashMap<>();

    public LinkedHashMapPack put(String key, String value) {
        if (key != null && value != null) {
            map.put(key, value);
        }
        return this;
    }

    public LinkedHashMapPack put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public LinkedHashMap<String, String> getAll() {
        // Returns the live map rather than a copy, so callers see later puts.
        return map;
    }
}
