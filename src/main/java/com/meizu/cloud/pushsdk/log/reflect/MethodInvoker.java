package com.meizu.cloud.pushsdk.log.reflect;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.HashMap;

public class MethodInvoker {

    private final static HashMap<String, Method> methodCache = new HashMap<String, Method>();
    private final ReflectClass holder;
    private final String methodName;

    private final Class<?>[] paramTypes;

    MethodInvoker(ReflectClass holder, String methodName, Class<?>... paramTypes) {
        this.holder = holder;
        this.methodName = methodName;
        this.paramTypes = paramTypes;
    }

    private Class<?> toWrapperType(Class<?> primitive) {
        if (primitive == null)
            return null;

        if (primitive.isPrimitive()) {
            if (boolean.class == primitive) {
                return Boolean.class;
            } else if (int.class == primitive) {
                return Integer.class;
            } else if (long.class == primitive) {
                return Long.class;
            } else if (short.class == primitive) {
                return Short.class;
            } else if (byte.class == primitive) {
                return Byte.class;
            } else if (double.class == primitive) {
                return Double.class;
            } else if (float.class == primitive) {
                return Float.class;
            } else if (char.class == primitive) {
                return Character.class;
            } else if (void.class == primitive) {
                return Void.class;
            }
        }
        return primitive;
    }

    private Method findMethod(Class<?>[] paramTypes) throws NoSuchMethodException, ClassNotFoundException {
        Class<?> clazz = holder.getClazz();
        Method[] methods = clazz.getMethods();
        for (Method method : methods) {
            if (matchesMethod(method, methodName, paramTypes)) {
                return method;
            }
        }

        methods = clazz.getDeclaredMethods();
        for (Method method : methods) {
            if (matchesMethod(method, methodName, paramTypes)) {
                return method;
            }
        }
        throw new NoSuchMethodException(StringDecoder.decode("").intern() + methodName
                + StringDecoder.decode("").intern() + Arrays.toString(paramTypes)
                + StringDecoder.decode("").intern() + clazz);
    }

    private boolean matchesMethod(Method method, String methodName, Class<?>[] paramTypes) {
        return method.getName().equals(methodName)
                && matchesParams(method.getParameterTypes(), paramTypes);
    }

    private boolean matchesParams(Class<?>[] realParams, Class<?>[] paramTypes) {
        if (realParams.length == paramTypes.length) {
            for (int i = 0; i < paramTypes.length; i++) {
                if (paramTypes[i] == Placeholder.class) {
                    continue;
                } else if (!toWrapperType(realParams[i]).isAssignableFrom(
                        toWrapperType(paramTypes[i]))) {
                    return false;
                }
            }
            return true;
        }
        return false;
    }

    private String cacheKey(Class<?>[] paramTypes) throws ClassNotFoundException {
        StringBuilder key = new StringBuilder(holder.getClazz().getName());
        key.append(methodName);
        for (Class<?> clazz : paramTypes) {
            key.append(clazz.getName());
        }
        return key.toString();
    }

    public <T> ReflectResult<T> invoke(Object target, Object... args) {
        ReflectResult<T> rst = new ReflectResult<T>();
        try {
            Method method;
            // When the argument count differs from the declared types, the types are taken from the arguments
            Class<?>[] types = paramTypes;
            if (paramTypes.length != args.length && args.length > 0) {
                types = new Class<?>[args.length];
                for (int i = 0; i < args.length; i++) {
                    types[i] = args[i].getClass();
                }
            }
            String key = cacheKey(types);
            if ((method = methodCache.get(key)) == null) {
                method = findMethod(types);
                methodCache.put(key, method);
            }

            method.setAccessible(true);
            rst.value = (T) method.invoke(target, args);
            rst.success = true;
        } catch (Exception e) {
            DebugLogger.d(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern() + e.getMessage());
        }
        return rst;
    }

    public <T> ReflectResult<T> invoke(Object... args) {
        try {
            return invoke(holder.getClazz(), args);
        } catch (ClassNotFoundException e) {
            return new ReflectResult<T>();
        }
    }

    // Parameter type that matches any declared parameter
    private class Placeholder {
    }

}
