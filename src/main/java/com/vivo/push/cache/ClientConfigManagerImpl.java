package com.vivo.push.cache;

import android.content.Context;
import android.content.SharedPreferences;

/** The client's cached config: push on or off, the debug switch, and the push state clearPush drops. */
public final class ClientConfigManagerImpl {
    public static final String PREFS = "push_config";
    public static final String KEY_ENABLE_PUSH = "enable_push";
    public static final String KEY_DEBUG = "debug";
    private static final String[] PUSH_STATE = {"alias", "aliases", "tags", "topics"};

    private final SharedPreferences prefs;

    private ClientConfigManagerImpl(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static ClientConfigManagerImpl getInstance(Context context) {
        return new ClientConfigManagerImpl(context);
    }

    public boolean isEnablePush() {
        return prefs.getBoolean(KEY_ENABLE_PUSH, true);
    }

    public boolean isDebug() {
        return prefs.getBoolean(KEY_DEBUG, false);
    }

    /** The service's status 1 turns debug on, any other turns it off; the choice is kept. */
    public boolean isDebug(int status) {
        boolean debug = status == 1;
        prefs.edit().putBoolean(KEY_DEBUG, debug).apply();
        return debug;
    }

    public void clearPush() {
        SharedPreferences.Editor editor = prefs.edit();
        for (String key : PUSH_STATE) {
            editor.remove(key);
        }
        editor.apply();
    }
}
