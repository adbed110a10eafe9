/*
 * Finds a method by name and parameter types through reflection, searching a class and then each
 * superclass, and makes the match accessible. paramsMatch accepts a declared parameter when the
 * requested type is assignable to it and treats a null requested entry as matching anything.
 * isSubclassWithin tests whether a class is, or descends from, a target within a fixed number of
 * levels.
 */
package com.igexin.push.util;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.util.Objects;

public final class ReflectUtil {
    public static final int DEFAULT_LIMIT = 5;

    // Walks up the class hierarchy until a matching declared method is found.
    private static Method findMethod(Class<?> cls, String methodName, Class<?>... paramTypes) throws NoSuchMethodException {
        // Only superclasses are searched, not interfaces. NoSuchMethodException is thrown after
        // Object is checked without a match.
        while (true) {
            Method method = null;
            Method[] methods = cls.getDeclaredMethods();
            method = findMethodIn(methods, methodName, paramTypes);
            if (method != null) {
                // Needed so private and protected methods found here can be invoked.
                method.setAccessible(true);
                return method;
            } else {
                if (cls.getSuperclass() != null) {
                    cls = cls.getSuperclass();
                    continue;
                }

                throw new NoSuchMethodException();
            }
        }
    }

    private static Method findMethodIn(Method[] methods, String methodName, Class<?>[] params) {
        // A null methodName throws NullPointerException before any method is scanned.
        Objects.requireNonNull(methodName, StringDecoder.decode("").intern());

        // The first match in getDeclaredMethods order wins. That order is unspecified, so loose
        // types or null entries that fit several overloads may pick any of them.
        for (Method method : methods) {
            if (method.getName().equals(methodName) && paramsMatch(method.getParameterTypes(), params)) {
                return method;
            }
        }

        return null;
    }

    // True if targetCls is cls or one of its superclasses, looking at most lvl levels up.
    private static boolean isSubclassWithin(Class cls, Class targetCls, int lvl) {
        boolean subclass = false;
        // lvl counts the classes compared, starting with cls. With lvl 2, cls is compared, lvl
        // drops to 1, and the recursion compares its direct superclass; the next level gets 0 and
        // returns false.
        if (cls != null && targetCls != null && lvl > 0) {
            lvl--;
            if (cls == targetCls) {
                subclass = true;
            } else if (cls.getSuperclass() != null) {
                subclass = isSubclassWithin(cls.getSuperclass(), targetCls, lvl);
            }
        }

        return subclass;
    }

    /**
     * A null array and an empty array are treated the same. A declared (Object) parameter accepts
     * a requested String.class, but a declared (String) parameter rejects Object.class, and
     * int.class does not accept Integer.class.
     */
    private static boolean paramsMatch(Class<?>[] parameterTypes, Class<?>[] expectedTypes) {
        if (parameterTypes == null) {
            return expectedTypes == null || expectedTypes.length == 0;
        } else if (expectedTypes == null) {
            return parameterTypes.length == 0;
        } else if (parameterTypes.length != expectedTypes.length) {
            return false;
        } else {
            for (int i = 0; i < parameterTypes.length; i++) {
                Class<?> expectedType = expectedTypes[i];
                if (expectedType != null) {
                    Class<?> parameterType = parameterTypes[i];
                    if (!parameterType.isAssignableFrom(expectedType)) {
                        return false;
                    }
                }
            }

            return true;
        }
    }
}
