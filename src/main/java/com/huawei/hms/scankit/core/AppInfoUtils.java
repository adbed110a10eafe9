/*
 * Gathers device and application facts through Java reflection and Android APIs.
 * invokeStaticByName loads a class by name and hands it to invokeStatic, which checks that the
 * argument arrays agree and calls a public static method; reflection failures are logged and come
 * back as null. invokeStringOrDefault builds on that to call a static method taking two Strings,
 * and returns the default when the call yields null; getPropertyOrDefault and getDisplayVersion
 * read values through it. The other helpers read the package name, version name, Android ID and
 * one manifest meta-data entry straight from the Context.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public abstract class AppInfoUtils {
    /**
     * Calls a public static method by reflection, so the receiver passed to invoke is null. Only
     * the four listed reflection exceptions are caught; each is logged and the method returns
     * null, just as a method that returns void or null would.
     */
    public static Object invokeStatic(Class clazz, String methodName, Class[] paramTypes, Object[] params) throws ReflectionException {
        String tag = StringDecoder.decode("").intern();
        if (clazz == null) {
            throw new ReflectionException(StringDecoder.decode("").intern());
        }

        // Both arrays null is a valid no-argument call. One null and one non-null throws, as does
        // a length mismatch: two types with one argument throws with a message built from 2 and 1.
        if (paramTypes == null) {
            if (params != null) {
                throw new ReflectionException(StringDecoder.decode("").intern());
            }
        } else {
            if (params == null) {
                throw new ReflectionException(StringDecoder.decode("").intern());
            }

            if (paramTypes.length != params.length) {
                throw new ReflectionException(StringBuilderFactory.create(StringDecoder.decode("").intern()).append(paramTypes.length).append(StringDecoder.decode("").intern()).append(params.length).toString());
            }
        }

        try {
            Method method = clazz.getMethod(methodName, paramTypes);
            return method.invoke((Object) null, params);
        } catch (IllegalAccessException e) {
            Logger2.error(tag, StringDecoder.decode("").intern());
        } catch (IllegalArgumentException e) {
            Logger2.error(tag, StringDecoder.decode("").intern());
        } catch (InvocationTargetException e) {
            Logger2.error(tag, StringDecoder.decode("").intern());
        } catch (NoSuchMethodException e) {
            Logger2.error(tag, StringDecoder.decode("").intern());
        }

        return null;
    }

    /**
     * Swallows both a missing class and an argument-shape ReflectionException, so a caller sees
     * only null and cannot tell a failure from a null return.
     */
    public static Object invokeStaticByName(String className, String methodName, Class[] paramTypes, Object[] params) {
        String tag = StringDecoder.decode("").intern();

        try {
            return invokeStatic(Class.forName(className), methodName, paramTypes, params);
        } catch (ClassNotFoundException e) {
            Logger2.error(tag, StringDecoder.decode("").intern());
        } catch (ReflectionException e) {
            Logger2.error(tag, StringDecoder.decode("").intern());
        }

        return null;
    }

    public static String getSystemPropertyOrEmpty() {
        return getPropertyOrDefault(StringDecoder.decode("").intern(), "");
    }

    public static String getPackageName(Context context) {
        return context == null ? "" : context.getPackageName();
    }

    /**
     * A null or empty key returns the default without any reflection. Otherwise it asks the first
     * class, and only when that answer is empty does it repeat the same lookup against a second
     * class name.
     */
    public static String getPropertyOrDefault(String key, String defaultValue) {
        if (TextUtils.isEmpty(key)) {
            return defaultValue;
        } else {
            String ret = invokeStringOrDefault(StringDecoder.decode("").intern(), key, defaultValue);
            return TextUtils.isEmpty(ret) ? invokeStringOrDefault(StringDecoder.decode("").intern(), key, defaultValue) : ret;
        }
    }

    /**
     * Despite its name, methodName becomes the first String argument, not the method that is
     * called; the static method name is a fixed constant. A non-null result that is not a String
     * throws ClassCastException at the cast.
     */
    public static String invokeStringOrDefault(String className, String methodName, String defValue) {
        Class[] classes = new Class[]{String.class, String.class};
        Object[] params = new Object[]{methodName, defValue};
        Object res = invokeStaticByName(className, StringDecoder.decode("").intern(), classes, params);
        return res != null ? (String) res : defValue;
    }

    public static String getDisplayVersion() {
        String displayVersion = invokeStringOrDefault(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), "");
        String displyVersionLog = StringDecoder.decode("").intern() + displayVersion;
        String tag = StringDecoder.decode("").intern();
        Logger2.info(tag, displyVersionLog);
        // An empty reflective result falls back to Build.DISPLAY, and that fallback is logged as
        // well.
        if (TextUtils.isEmpty(displayVersion)) {
            displayVersion = Build.DISPLAY;
            Logger2.info(tag, StringDecoder.decode("").intern() + displayVersion);
        }

        return displayVersion;
    }

    public static String getVersionName(Context context) {
        if (context == null) {
            return "";
        } else {
            String versionName = "";
            try {
                // Flags 0 request no extra package data; if the lookup fails with
                // NameNotFoundException, the empty string set above is returned.
                versionName = context.getPackageManager().getPackageInfo(getPackageName(context), 0).versionName;
            } catch (PackageManager.NameNotFoundException e) {
                Logger2.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            }

            return versionName;
        }
    }

    public static String getAndroidId(Context context) {
        if (context == null) {
            return "";
        } else {
            // Settings.Secure.getString returns null when the setting is absent, so callers may
            // receive null even with a valid Context.
            return Settings.Secure.getString(context.getContentResolver(), StringDecoder.decode("").intern());
        }
    }

    public static String getMetaDataString(Context context) {
        String ret = StringDecoder.decode("").intern();

        try {
            // 128 is PackageManager.GET_META_DATA; without it the returned metaData bundle would
            // not be filled.
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(), 128);
            if (ai != null && ai.metaData != null) {
                Object object = ai.metaData.get(StringDecoder.decode("").intern());
                if (object != null) {
                    String result = object.toString();
                    // Values longer than 256 characters are dropped and the initial constant is
                    // kept, so a 300-character entry yields the constant.
                    if (result.length() <= 256) {
                        ret = result;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.error(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }

        return ret;
    }

    /**
     * Checked exception raised only for bad argument shapes in invokeStatic and caught by
     * invokeStaticByName.
     */
    private static class ReflectionException extends Exception {
        public ReflectionException(String message) {
            super(message);
        }
    }
}
