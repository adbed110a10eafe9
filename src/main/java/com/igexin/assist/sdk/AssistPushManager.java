package com.igexin.assist.sdk;

import android.content.Context;

import com.igexin.push.util.SharedPrefs;

// Bridge to the phone maker's own push channel: its on/off switch and silent hours are kept
// for the channel in the push client's preferences.
public class AssistPushManager {
    public static final String KEY_TURNED_OFF = "assist_push_off";
    public static final String KEY_SILENT_START = "assist_silent_start";
    public static final String KEY_SILENT_END = "assist_silent_end";
    private static final AssistPushManager INSTANCE = new AssistPushManager();

    public static AssistPushManager getInstance() {
        return INSTANCE;
    }

    // the maker's channel is there while its push was not turned off
    public boolean isSupport() {
        Context context = com.igexin.push.core.CoreConstants.appContext;
        return context != null && !Boolean.TRUE.equals(SharedPrefs.get(context, KEY_TURNED_OFF, Boolean.FALSE));
    }

    public String getBrandCode() {
        return android.os.Build.MANUFACTURER == null ? "" : android.os.Build.MANUFACTURER.toLowerCase(java.util.Locale.ROOT);
    }

    public void turnOffPush(Context context) {
        if (context != null) {
            SharedPrefs.put(context, KEY_TURNED_OFF, Boolean.TRUE);
        }
    }

    public void setSilentTime(Context context, int startHour, int endHour) {
        if (context != null) {
            SharedPrefs.put(context, KEY_SILENT_START, startHour);
            SharedPrefs.put(context, KEY_SILENT_END, endHour);
        }
    }
}
