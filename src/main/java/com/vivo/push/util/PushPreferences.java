/*
 * Wraps the private SharedPreferences file NAME, opened through PushController's context.
 * getInstance builds a new wrapper on every call, so the controller must hold its context first.
 * Writes use apply.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vivo.push.PushController;

/** The client's own SharedPreferences, over the app Context the start handed over. */
public final class PushPreferences {
    public static final String NAME = "push_preferences";
    private final SharedPreferences prefs;

    private PushPreferences(Context context) {
        prefs = context.getSharedPreferences(NAME, Context.MODE_PRIVATE);
    }

    public static PushPreferences getInstance() {
        return new PushPreferences(PushController.getInstance().getContext());
    }

    public void putInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    void putString(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    void remove(String key) {
        prefs.edit().remove(key).apply();
    }
}
