/*
 * Reads android.os.SystemProperties by reflection, since that class is hidden from app code; get
 * and getString only call getProperty, and getInt parses its text.
 */
package com.huawei.updatesdk.check.state;

import java.lang.reflect.Method;

/** Reads system properties through android.os.SystemProperties; the default when unset or unreadable. */
public final class SystemPropertyUtils {
    private SystemPropertyUtils() {
    }

    public static String getProperty(String key, String defaultValue) {
        try {
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method get = clazz.getMethod("get", String.class, String.class);
            return (String) get.invoke(null, key, defaultValue);
        } catch (Exception | LinkageError e) {
            return defaultValue;
        }
    }

    public static String get(String key, String defaultValue) {
        return getProperty(key, defaultValue);
    }

    public static String getString(String key, String defaultValue) {
        return getProperty(key, defaultValue);
    }

    public static int getInt(String key, int defaultValue) {
        try {
            // Reads with an empty default, so an unset key gives the int default; " 42 " parses to
            // 42, while "0x10" falls back.
            return Integer.parseInt(getProperty(key, "").trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
