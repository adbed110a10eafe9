package com.huawei.updatesdk.core.storage;

import android.content.Context;
import android.content.SharedPreferences;

import com.huawei.updatesdk.common.app.context.AppContext;

/**
 * The update client's stored values (digests, queried service countries and the times of those queries).
 * Times are kept in a file of their own, so a string and a time may share a key.
 */
public final class KeyValueStore {
    private static final KeyValueStore INSTANCE = new KeyValueStore();

    private KeyValueStore() {
    }

    public static KeyValueStore getInstance() {
        return INSTANCE;
    }

    private static SharedPreferences prefs(String name) {
        return AppContext.getInstance().getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public String getString(String key) {
        return prefs("update_values").getString(key, "");
    }

    public void putString(String key, String value) {
        prefs("update_values").edit().putString(key, value).apply();
    }

    public void putLong(String key, long value) {
        prefs("update_times").edit().putLong(key, value).apply();
    }

    /** When the service country for this key was last queried (0: never). */
    public long getLastQueryTime(String key) {
        return prefs("update_times").getLong(key, 0L);
    }

    public String getServiceCountry(String key) {
        return getString(key);
    }
}
