/*
 * Exposes two boolean lookups, each a no-argument reflective call; callers receive a ReflectResult
 * and should read value only when success is true.
 */
package com.meizu.cloud.pushsdk.log;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.log.reflect.ReflectClass;
import com.meizu.cloud.pushsdk.log.reflect.ReflectResult;

public class FeatureFlags {

    public static ReflectResult<Boolean> isPushEnabled() {
        return  ReflectClass
                .forName(StringDecoder.decode("").intern())
                .getMethod(StringDecoder.decode("").intern())
                .invoke();
    }

    public static ReflectResult<Boolean> isPushAllowed() {
        return  ReflectClass
                .forName(StringDecoder.decode("").intern())
                .getMethod(StringDecoder.decode("").intern())
                .invoke();
    }
}
