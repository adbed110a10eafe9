/*
 * Stores per-package push state in SharedPreferences. Each target package gets its own private
 * file named after it, and every getter supplies a default for a missing key. Writes use apply(),
 * which returns before the disk write finishes. Only removeMessageNotificationId() uses commit(),
 * so that it can report whether the removal was saved.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.content.SharedPreferences;

/** The push client's per-package settings, each package in its own preferences file. */
public class NotificationIdStore {
    /**
     * Preference keys. Each package's values live in its own file, so the same key names repeat
     * across packages without clashing.
     */
    private static final String PUSH_ID = "push_id";
    private static final String EXPIRE_TIME = "push_id_expire_time";
    private static final String PUSH_ID_STATE = "push_id_state";
    private static final String NOTIFICATION_SWITCH = "switch_notification_message";
    private static final String THROUGH_SWITCH = "switch_through_message";
    private static final String ALLOWED = "allowed_once";
    private static final String VERIFY_KEY = "verify_key";
    private static final String ALIAS = "alias";
    private static final String TOKEN_PENDING = "service_token_pending";
    private static final String MESSAGE_ID_PREFIX = "message_notification_id_";

    private static SharedPreferences prefs(Context context, String packageName) {
        // The file name is mz_push_ plus the package, e.g. mz_push_com.example.app, so two
        // packages never share a file.
        return context.getSharedPreferences("mz_push_" + packageName, Context.MODE_PRIVATE);
    }

    public static String getPushId(Context context, String packageName) {
        // Gives an empty string when no push id was stored.
        return prefs(context, packageName).getString(PUSH_ID, "");
    }

    public static void setPushId(Context context, String pushId, String packageName) {
        prefs(context, packageName).edit().putString(PUSH_ID, pushId).apply();
    }

    public static int getExpireTime(Context context, String packageName) {
        // Reads as 0 until setExpireTime() stores a value.
        return prefs(context, packageName).getInt(EXPIRE_TIME, 0);
    }

    public static void setExpireTime(Context context, int expireTime, String packageName) {
        prefs(context, packageName).edit().putInt(EXPIRE_TIME, expireTime).apply();
    }

    public static void setPushIdState(Context context, int state, String packageName) {
        prefs(context, packageName).edit().putInt(PUSH_ID_STATE, state).apply();
    }

    public static boolean isNotificationSwitchOn(Context context, String packageName) {
        // Both message switches read as true until a value is stored for the package.
        return prefs(context, packageName).getBoolean(NOTIFICATION_SWITCH, true);
    }

    public static void setNotificationMessageSwitch(Context context, String packageName, boolean on) {
        prefs(context, packageName).edit().putBoolean(NOTIFICATION_SWITCH, on).apply();
    }

    public static boolean isMessageSwitchOn(Context context, String packageName) {
        return prefs(context, packageName).getBoolean(THROUGH_SWITCH, true);
    }

    public static void setThroughMessageSwitch(Context context, String packageName, boolean on) {
        prefs(context, packageName).edit().putBoolean(THROUGH_SWITCH, on).apply();
    }

    public static boolean isAllowed(Context context, String packageName) {
        // Reads false until setAllowed() stores true.
        return prefs(context, packageName).getBoolean(ALLOWED, false);
    }

    public static void setAllowed(Context context, String packageName, boolean allowed) {
        prefs(context, packageName).edit().putBoolean(ALLOWED, allowed).apply();
    }

    /** The key that a message's signed rule is checked with. */
    public static String getStoredValue(Context context, String packageName) {
        return prefs(context, packageName).getString(VERIFY_KEY, "");
    }

    public static void storeValue(Context context, String packageName, String value) {
        prefs(context, packageName).edit().putString(VERIFY_KEY, value).apply();
    }

    public static int getMessageNotificationId(Context context, String packageName, String message) {
        // Each message has its own key, e.g. message abc is stored under
        // message_notification_id_abc. A message with no entry reads as 0.
        return prefs(context, packageName).getInt(MESSAGE_ID_PREFIX + message, 0);
    }

    public static boolean removeMessageNotificationId(Context context, String packageName, String message) {
        SharedPreferences preferences = prefs(context, packageName);
        // Returns false without writing when the key is absent, so true means an id existed and
        // its removal was saved.
        if (!preferences.contains(MESSAGE_ID_PREFIX + message)) {
            return false;
        }
        // commit() writes synchronously and returns whether the write succeeded, unlike the
        // apply() calls elsewhere.
        return preferences.edit().remove(MESSAGE_ID_PREFIX + message).commit();
    }

    public static void saveAlias(Context context, String packageName, String alias) {
        prefs(context, packageName).edit().putString(ALIAS, alias).apply();
    }

    /** Whether the verification key is still to be fetched; true until cleared. */
    public static boolean isServiceTokenPending(Context context, String packageName) {
        // Defaults to true, so a package with no stored flag counts as pending.
        return prefs(context, packageName).getBoolean(TOKEN_PENDING, true);
    }

    public static void setServiceTokenPending(Context context, String packageName, boolean pending) {
        prefs(context, packageName).edit().putBoolean(TOKEN_PENDING, pending).apply();
    }
}
