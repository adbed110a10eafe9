package com.igexin.push.util;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public final class ModuleChecker {

    private static final String EMPTY_TEXT = "";

    public static boolean checkModuleEnabled(Context ctx) {
        String prefix = StringDecoder._se_v1("").intern();
        String entryClass = StringDecoder._se_v1("").intern();
        String logTag = StringDecoder._se_v1("").intern();
        boolean result = false;
        try {
            Class<?> cls = Class.forName(entryClass);
            Method m = cls.getDeclaredMethod(StringDecoder._se_v1("").intern(), Context.class);
            m.setAccessible(true);
            result = ((Boolean) m.invoke(null, ctx)).booleanValue();
            Log.i(logTag, prefix + result);
            return result;
        } catch (Exception e) {
            // Fallback: instantiate the class and call its no-arg method
            try {
                Class<?> cls = Class.forName(entryClass);
                Object obj = cls.getConstructor(Context.class).newInstance(ctx);
                Method m = cls.getDeclaredMethod(StringDecoder._se_v1("").intern());
                m.setAccessible(true);
                result = ((Boolean) m.invoke(obj)).booleanValue();
                Log.i(logTag, prefix + result);
                return result;
            } catch (Exception ignored) {}
            return false;
        }
    }

    public static boolean probeModuleFlag(Context ctx, String moduleId) {
        String module = String.valueOf(moduleId);
        boolean isEnabled = false;
        String logTag = StringDecoder._se_v1("").intern().concat(module);
        try {
            Class<?> cls = Class.forName(StringDecoder._se_v1("").intern() + module + StringDecoder._se_v1("").intern());
            Object obj = cls.getConstructor(Context.class).newInstance(ctx);
            Field f = cls.getDeclaredField(StringDecoder._se_v1("").intern());
            boolean accessible = f.isAccessible();
            f.setAccessible(true);
            f.set(obj, ctx);
            f.setAccessible(accessible);
            isEnabled = ((Boolean) cls.getDeclaredMethod(StringDecoder._se_v1("").intern()).invoke(obj, new Object[0])).booleanValue();
            Log.i(logTag, StringDecoder._se_v1("").intern() + moduleId + StringDecoder._se_v1("").intern() + isEnabled);
        } catch (Throwable th) {
        }
        return isEnabled;
    }
}
