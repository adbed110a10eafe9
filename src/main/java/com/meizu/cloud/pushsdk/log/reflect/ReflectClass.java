/*
 * Holds a class name and resolves it with Class.forName only when getClazz is first called, then
 * caches the Class. A failed load leaves the cache null, so the next call tries again. getMethod
 * only wraps this holder, the name and the types in a MethodInvoker.
 */
package com.meizu.cloud.pushsdk.log.reflect;

/** A class named by string, loaded on first use, handing out method invokers. */
public class ReflectClass {
    private final String className;
    private Class<?> clazz;

    private ReflectClass(String className) {
        this.className = className;
    }

    public static ReflectClass forName(String className) {
        return new ReflectClass(className);
    }

    public MethodInvoker getMethod(String methodName, Class<?>... paramTypes) {
        return new MethodInvoker(this, methodName, paramTypes);
    }

    public Class<?> getClazz() throws ClassNotFoundException {
        if (clazz == null) {
            clazz = Class.forName(className);
        }
        return clazz;
    }
}
