package com.getui.gtc.storage;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.util.log.AppLogger;

import java.lang.reflect.AccessibleObject;
import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * @desc 反射调用类方法的工具
 */
public final class ReflectionCalls {

    public static String callStringMethod(String cls) {
        try {
            Class<?> clazz     = Class.forName(cls);
            Constructor<?>[] conss = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(conss, true);
            Constructor<?> cons    = conss[0];
            Method m = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern());
            m.setAccessible(true);
            return (String) m.invoke(cons.newInstance());
        } catch (Throwable t) { AppLogger.logFile(StringDecoder._se_v1("").intern() + t.toString()); }
        return null;
    }

    public static int callIntMethod(String cls) {
        try {
            Class<?> clazz     = Class.forName(cls);
            Constructor<?>[] conss = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(conss, true);
            Constructor<?> cons    = conss[0];
            Method m = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern());
            m.setAccessible(true);
            return (Integer) m.invoke(cons.newInstance());
        } catch (Throwable t) { AppLogger.logFile(StringDecoder._se_v1("").intern() + t.toString()); }
        return 0;
    }

    public static String callAlternateStringMethod(String cls) {
        try {
            Class<?> clazz     = Class.forName(cls);
            Constructor<?>[] conss = clazz.getDeclaredConstructors();
            AccessibleObject.setAccessible(conss, true);
            Constructor<?> cons    = conss[0];
            Method m = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern());
            m.setAccessible(true);
            return (String) m.invoke(cons.newInstance());
        } catch (Throwable t) { AppLogger.logFile(StringDecoder._se_v1("").intern() + t.toString()); }
        return null;
    }
}
