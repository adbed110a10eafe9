/*
 * Reads a property through a reflective call that takes one String argument, returning the value
 * on success and null when the call fails.
 */
package com.meizu.cloud.pushsdk.log;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.log.reflect.ReflectClass;
import com.meizu.cloud.pushsdk.log.reflect.ReflectResult;

public class SystemProperties {
    public static String getProperty(String key){
        ReflectResult<String> result = ReflectClass.forName(StringDecoder.decode("").intern()).getMethod(StringDecoder.decode("").intern(),String.class).invoke(new Object[]{key});
        return result.success ? result.value : null;
    }
}
