package com.huawei.hms.framework.common;

import android.text.TextUtils;

import java.lang.reflect.Method;

/** Reads a system property through a static getter of a named class (such as android.os.SystemProperties). */
public class SystemPropUtils {
    private SystemPropUtils() {
    }

    /**
     * @param method name of the static getter, taking (String key, String default)
     * @param key property key
     * @param className class holding the getter
     * @param defaultValue returned when the property is empty or cannot be read
     */
    public static String getProperty(String method, String key, String className, String defaultValue) {
        try {
            Class<?> clazz = Class.forName(className);
            Method getter = clazz.getMethod(method, String.class, String.class);
            Object value = getter.invoke(null, key, defaultValue);
            if (value instanceof String && !TextUtils.isEmpty((String) value)) {
                return (String) value;
            }
        } catch (ReflectiveOperationException | RuntimeException e) {
            Logger.w("SystemPropUtils", "property unreadable: " + e);
        }
        return defaultValue;
    }
}
