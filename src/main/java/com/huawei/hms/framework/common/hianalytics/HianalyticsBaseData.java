/*
 * Collects one event's fields through chainable put calls; the LinkedHashMap keeps them in
 * insertion order, and putting a key again replaces its value in place.
 */
package com.huawei.hms.framework.common.hianalytics;

import java.util.LinkedHashMap;

/** Ordered key/value record of one analytics event. */
public class HianalyticsBaseData {
    private final LinkedHashMap<String, String> data = new LinkedHashMap<>();

    public HianalyticsBaseData put(String key, String value) {
        // Pairs with a null key or value are dropped silently, including pairs that come from a
        // merged map.
        if (key != null && value != null) {
            data.put(key, value);
        }
        return this;
    }

    public HianalyticsBaseData put(String key, long value) {
        return put(key, String.valueOf(value));
    }

    public HianalyticsBaseData put(LinkedHashMap<String, String> map) {
        if (map != null) {
            for (java.util.Map.Entry<String, String> entry : map.entrySet()) {
                put(entry.getKey(), entry.getValue());
            }
        }
        return this;
    }

    public LinkedHashMap<String, String> get() {
        return data;
    }
}
