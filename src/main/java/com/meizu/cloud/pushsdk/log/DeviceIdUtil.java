/*
 * Derives a device identifier and caches it in a static field. When a system property read through
 * SystemProperties is non-empty, the id is built from Build.SERIAL plus a suffix; otherwise it
 * comes from a reflective call or, failing that, from TelephonyManager.
 */
package com.meizu.cloud.pushsdk.log;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.log.reflect.ReflectClass;
import com.meizu.cloud.pushsdk.log.reflect.ReflectResult;

public class DeviceIdUtil {

    private static String cachedDeviceId = "";

    public static String getDeviceId(Context context) {
        // Only a non-empty result is reused; a null or empty result is computed again on every
        // call.
        if (!TextUtils.isEmpty(cachedDeviceId))
            return cachedDeviceId;
        boolean flag=isSerialEmpty();
        if(!flag)
        {
            cachedDeviceId=buildDeviceId(context);
        }else {
            cachedDeviceId=getTelephonyDeviceId(context);
        }
        return cachedDeviceId;
    }
    /**
     * Returns true when the property is empty or null, which includes the case where the
     * reflective read fails; each branch writes a debug line.
     */
    public static boolean isSerialEmpty() {
        String serial = SystemProperties.getProperty(StringDecoder.decode("").intern());
        if (!TextUtils.isEmpty(serial)) {
            DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + serial);
            return false;
        } else {
            DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
            return true;
        }

    }
    public static String getTelephonyDeviceId(Context context) {
        String deviceId = null;
        try {
            // A successful, non-empty reflective result is used; any other outcome falls back to
            // TelephonyManager.
            ReflectResult<String> phoneId = ReflectClass.forName(StringDecoder.decode("").intern())
                    .getMethod(StringDecoder.decode("").intern()).invoke();
            if (phoneId.success && !TextUtils.isEmpty(phoneId.value)) {
                deviceId = phoneId.value;
            } else {
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode("").intern());
                if (telephonyManager != null) {
                    deviceId = telephonyManager.getDeviceId();
                }
            }
        } catch (Exception e) {
            // Any exception from either lookup is printed, and null is returned.
            e.printStackTrace();
        }
        return deviceId;
    }
    public static String getSerialSuffix(Context context){
        // Returns null for any context.
        return null;
    }

    private static  String buildDeviceId(Context context) {
        // Returns the serial followed by the suffix, with a fixed substring removed and
        // upper-cased; returns null when either the serial or the suffix is null or empty.
        StringBuilder deviceId = new StringBuilder();
        String serial =Build.SERIAL;
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern()+serial);
        if (!TextUtils.isEmpty(serial)) {
            deviceId.append(serial);
            String macId=getSerialSuffix(context);
            DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern()+macId);
            if(!TextUtils.isEmpty(macId))
            {
                deviceId.append(macId.replace(StringDecoder.decode("").intern(),"").toUpperCase());
                return deviceId.toString();
            }
        }
        return null;
    }

}
