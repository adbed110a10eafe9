/*
 * Creates an instance of the class held by a ReflectClass through the declared constructor with
 * exactly the given parameter types, made accessible so non-public constructors work too. Any
 * failure, such as a missing constructor or one that throws, is logged, and success is set only
 * after the instance is created.
 */
package com.meizu.cloud.pushsdk.log.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Constructor;

public class ConstructorInvoker {

    private final ReflectClass holder;
    private final Class<?>[] paramTypes;

    ConstructorInvoker(ReflectClass holder, Class<?>... paramTypes) {
        this.holder = holder;
        this.paramTypes = paramTypes;
    }

    public <T> ReflectResult<T> newInstance(Object... args) {
        ReflectResult<T> rst = new ReflectResult<T>();
        try {
            Constructor constructor = holder.getClazz().getDeclaredConstructor(paramTypes);
            constructor.setAccessible(true);
            rst.value = (T) constructor.newInstance(args);
            rst.success = true;
        } catch (Exception e) {
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern(), e);
        }
        return rst;
    }
}
