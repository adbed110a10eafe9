/*
 * Wraps the private preferences file; each getInstance call builds a new wrapper over the same
 * file, and getValue returns null for a key that is absent.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

/** Config values synced from the push service by {@link ConfigClient}. */
public final class ConfigStore {
    public static final String NAME = "push_config_store";
    private final SharedPreferences prefs;

    private ConfigStore(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static ConfigStore getInstance(Context context) {
        return new ConfigStore(context);
    }

    public String getValue(String key) {
        return prefs.getString(key, null);
    }

    /**
     * Package-private, so only classes in this package, such as ConfigClient, write values. apply
     * saves the change to disk in the background.
     */
    void putValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }
}
