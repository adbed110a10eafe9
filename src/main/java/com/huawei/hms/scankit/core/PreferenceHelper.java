package com.huawei.hms.scankit.core;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

/**
 * This class manages SharedPreferences
 */
public class PreferenceHelper {

    /**
     * Builds the preferences file name from a prefix, the given name, the package name and an optional suffix.
     */
    public static String getPrefsName(Context context, String str) {
        StringBuilder sb = new StringBuilder();

        String packageName = context.getPackageName();
        String suffix = EventStats.getName(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        String prefix = StringDecoder.decode("").intern();
        String separator = StringDecoder.decode("").intern();
        sb.append(prefix);
        sb.append(str);
        sb.append(separator);
        sb.append(packageName);

        if (!TextUtils.isEmpty(suffix)) {
            sb.append(separator);
            sb.append(suffix);
        }

        return sb.toString();
    }

    /**
     * Used to save long type data.
     *
     * @param context : The context that calls the current method .
     * @param prefs   : The key of SharedPreferences.
     * @param key     : The key of the data that will be saved in SharedPreferences.
     * @param value   : The value of the data that will be saved in SharedPreferences.
     */
    public static void putLong(Context context, String prefs, String key, long value) {
        if ((context == null) || TextUtils.isEmpty(prefs) || TextUtils.isEmpty(key)) {
            String tag = StringDecoder.decode("").intern();
            String message = StringDecoder.decode("").intern();
            Logger2.warn(tag, message);
            return;
        }

        SharedPreferences preferences = getPreferences(context, prefs);
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putLong(key, value);
            edit.commit();
        }
    }

    /**
     * Used to save string type data.
     *
     * @param context : The context that calls the current method.
     * @param prefs   : The key of SharedPreferences.
     * @param key     : The key of the data that will be saved in SharedPreferences.
     * @param value   : The value of the data that will be saved in SharedPreferences.
     */
    public static void putString(Context context, String prefs, String key, String value) {
        if ((context == null) || TextUtils.isEmpty(prefs) || TextUtils.isEmpty(key)) {
            String tag = StringDecoder.decode("").intern();
            String message = StringDecoder.decode("").intern();
            Logger2.warn(tag, message);
            return;
        }

        SharedPreferences preferences = getPreferences(context, prefs);
        if (preferences != null) {
            SharedPreferences.Editor edit = preferences.edit();
            edit.putString(key, value);
            edit.commit();
        }
    }

    /**
     * Delete the SharedPreferences data items according to the key.
     *
     * @param context : The context that calls the current method.
     * @param prefs   : The key of SharedPreferences.
     * @param keys    : The keys of data that will be deleted from SharedPreferences.
     */
    public static void removeKeys(Context context, String prefs, String... keys) {
        String tag = StringDecoder.decode("").intern();
        String message;
        if ((context == null) || TextUtils.isEmpty(prefs)) {
            message = StringDecoder.decode("").intern();
            Logger2.warn(tag, message);
            return;
        }

        if (keys == null) {
            message = StringDecoder.decode("").intern();
            Logger2.warn(tag, message);
            return;
        }

        SharedPreferences preferences = getPreferences(context, prefs);
        if (preferences == null) {
            return;
        }

        SharedPreferences.Editor edit = preferences.edit();
        if (keys.length == 0) {
            edit.clear();
            edit.commit();
        } else {
            for (String key : keys) {
                if (preferences.contains(key)) {
                    edit.remove(key);
                    edit.commit();
                }
            }
        }
    }

    /**
     * The long type data in SharedPreferences is read according to the key.
     *
     * @param context : The context that calls the current method.
     * @param prefs   : The key of SharedPreferences.
     * @param key     : The key of the long type data that will be read from SharedPreferences.
     * @param result  : When prefs or key is empty,and result will be returned.
     */
    public static long getLong(Context context, String prefs, String key, long result) {
        if ((context == null) || TextUtils.isEmpty(prefs) || TextUtils.isEmpty(key)) {
            String tag = StringDecoder.decode("").intern();
            String message = StringDecoder.decode("").intern();
            Logger2.warn(tag, message);
            return result;
        }

        SharedPreferences preferences = getPreferences(context, prefs);
        return preferences != null ? preferences.getLong(key, result) : result;
    }

    public static SharedPreferences getPreferences(Context context, String prefs) {
        return context.getSharedPreferences(getPrefsName(context, prefs), Context.MODE_PRIVATE);
    }

    /**
     * The string type data in SharedPreferences is read according to the key.
     *
     * @param context : The context that calls the current method.
     * @param prefs   : The key of SharedPreferences.
     * @param key     : The key of the string type data that will be read from SharedPreferences.
     * @param result  : When prefs or key is empty,and result will be returned.
     */
    public static String getString(Context context, String prefs, String key, String result) {
        if ((context == null) || TextUtils.isEmpty(prefs) || TextUtils.isEmpty(key)) {
            String tag = StringDecoder.decode("").intern();
            String message = StringDecoder.decode("").intern();
            Logger2.warn(tag, message);
            return result;
        }

        SharedPreferences preferences = getPreferences(context, prefs);
        return preferences != null ? preferences.getString(key, result) : result;
    }
}
