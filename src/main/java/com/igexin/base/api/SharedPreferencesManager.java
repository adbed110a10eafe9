/*
 * get hands out one manager per preferences name, cached in a static map under the class lock, and
 * each read or write looks the file up again through AppContext.context, which must be set first.
 */
package com.igexin.base.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.push.core.AppContext;

import java.util.HashMap;
import java.util.Map;

public final class SharedPreferencesManager {
    private static final Map<String, SharedPreferencesManager> MANAGERS = new HashMap<String, SharedPreferencesManager>();
    private final String name;

    private SharedPreferencesManager(String name) {
        this.name = name;
    }

    public static synchronized SharedPreferencesManager get(String name) {
        SharedPreferencesManager manager = MANAGERS.get(name);
        if (manager == null) {
            manager = new SharedPreferencesManager(name);
            MANAGERS.put(name, manager);
        }
        return manager;
    }

    private SharedPreferences preferences() {
        return AppContext.context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public Object getParam(String key, Object defaultValue) {
        // Reading through getAll returns a value of whatever type was stored, and a missing key
        // gives defaultValue.
        Object value = preferences().getAll().get(key);
        return value == null ? defaultValue : value;
    }

    public void saveParam(String key, String value) {
        // apply updates memory at once and writes to disk in the background without reporting
        // failure.
        preferences().edit().putString(key, value).apply();
    }
}
