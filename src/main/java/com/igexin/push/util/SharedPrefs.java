/*
 * Stores and reads single values in one private preferences file per app, named after the package
 * with a ".push" suffix. put picks the typed setter from the value's runtime class and commits
 * before it returns. get hands back whatever type was stored.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.SharedPreferences;

// The push client's own SharedPreferences file: typed put, get with a default.
public final class SharedPrefs {
    private SharedPrefs() {
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(context.getPackageName() + ".push", Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // Anything that is not a Boolean, Integer, Long or Float is stored as its toString(),
            // so a Double comes back as a String. A null value is stored as a null string, which
            // removes the key.
            editor.putString(key, value == null ? null : value.toString());
        }
        // commit() writes synchronously, so a get right after the call sees the new value.
        editor.commit();
    }

    public static Object get(Context context, String key, Object defaultValue) {
        // Reading through getAll() returns the stored type as it is and cannot throw a
        // ClassCastException. A missing key, or one removed by a null put, yields defaultValue.
        Object value = prefs(context).getAll().get(key);
        return value == null ? defaultValue : value;
    }
}
