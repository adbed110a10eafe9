/*
 * Process-wide singleton that reads and writes long values in named private SharedPreferences
 * files. The ao job uses it to store the time of its run, and a key that was never written reads
 * as 0.
 */
package com.xiaomi.push;

import android.content.Context;

/** Stored times (last upload), kept in the app's preferences. */
public final class at {
    private static volatile at instance;
    private final Context context;

    private at(Context context) {
        // Keeps the application context when there is one, so the singleton does not hold on to
        // the Context it was first called with.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * Double-checked locking on the volatile field. The Context of the first call is kept, and
     * contexts from later calls are ignored.
     */
    public static at a(Context context) {
        if (instance == null) {
            synchronized (at.class) {
                if (instance == null) {
                    instance = new at(context);
                }
            }
        }
        return instance;
    }

    public long a(String file, String key) {
        return this.context.getSharedPreferences(file, Context.MODE_PRIVATE).getLong(key, 0L);
    }

    public void a(String file, String key, long value) {
        // apply() updates the in-memory preferences at once and writes to disk in the background,
        // so a read right after this call already sees the value.
        this.context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().putLong(key, value).apply();
    }
}
