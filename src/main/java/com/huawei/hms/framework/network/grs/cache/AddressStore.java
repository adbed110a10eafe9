package com.huawei.hms.framework.network.grs.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** Persistent key/value store of the addresses and expiry times that the service-address server returned. */
public class AddressStore {
    private static final String FILE_NAME = "grs_address_store";

    private final SharedPreferences preferences;

    public AddressStore(Context context) {
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /** The value stored under the key, else the default. */
    public String a(String key, String defaultValue) {
        return preferences.getString(key, defaultValue);
    }

    /** Stores the value under the key. */
    public void b(String key, String value) {
        preferences.edit().putString(key, value).apply();
    }
}
