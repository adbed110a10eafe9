/*
 * Reads and writes typed values in the private preferences file push_file_store, which is opened
 * on each call from the shared application context. put commits synchronously, and the getters
 * accept only a stored value of the expected type.
 */
package com.igexin.push.core.file;

import android.content.Context;
import android.content.SharedPreferences;

import com.igexin.push.core.CoreConstants;

// Small persistent values of the push client (day gates, switches), in one preferences file.
public final class FileStore {
    private static final FileStore INSTANCE = new FileStore();

    private FileStore() {
    }

    public static FileStore getInstance() {
        return INSTANCE;
    }

    private SharedPreferences prefs() {
        // appContext must be set before the first call, or getSharedPreferences is invoked on
        // null.
        Context context = CoreConstants.appContext;
        return context.getSharedPreferences("push_file_store", Context.MODE_PRIVATE);
    }

    public void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs().edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else {
            // Any other type, null included, is stored as its String.valueOf text, so a null value
            // is saved as the string "null".
            editor.putString(key, String.valueOf(value));
        }
        // commit writes to disk before it returns, so a read right after put sees the value.
        editor.commit();
    }

    public boolean getBoolean(String key, boolean... defaults) {
        Object value = prefs().getAll().get(key);
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        // A missing or non-Boolean value gives the first default, or false when none is passed:
        // getBoolean(k) gives false and getBoolean(k, true) gives true.
        return defaults.length > 0 && defaults[0];
    }

    public long getLong(String key) {
        Object value = prefs().getAll().get(key);
        // An Integer or Long is widened to long; a missing or non-numeric value reads as 0.
        return value instanceof Number ? ((Number) value).longValue() : 0L;
    }
}
