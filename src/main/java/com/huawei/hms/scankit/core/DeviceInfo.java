/*
 * Static helpers reading device facts: the OS release and model from Build, a network label from
 * ConnectivityManager and TelephonyManager, the operator code, a country ISO via
 * CountryCodeResolver, and one value read through reflection. They share no state, and the methods
 * taking a Context look up system services on every call.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;

/**
 * Device information
 */
public class DeviceInfo {

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * An active network of type 1 gets its own label, and no active network or any type other than
     * 0 or 1 gets a second label. Type 0 is classified by the telephony network type code below.
     */
    public static String getNetworkType(Context context) {
        String type;
        ConnectivityManager connectService =
                (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
        NetworkInfo activeNetworkInfo = connectService.getActiveNetworkInfo();
        if (activeNetworkInfo != null && activeNetworkInfo.getType() == 1) {
            type = StringDecoder._se_v1("").intern();
        } else if (activeNetworkInfo == null || activeNetworkInfo.getType() != 0) {
            return StringDecoder._se_v1("").intern();
        } else {
            type = activeNetworkInfo.getSubtypeName();
            int networkType = ((TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern()))
                    .getNetworkType();
            // Mobile network: classify by the telephony network type code
            switch (networkType) {
                // Codes 1, 2, 4, 7 and 11 return one label and code 13 returns another. The codes
                // listed from 3 to 15 fall through to the label set after the switch.
                case 1:
                case 2:
                case 4:
                case 7:
                case 11:
                    return StringDecoder._se_v1("").intern();
                case 3:
                case 5:
                case 6:
                case 8:
                case 9:
                case 10:
                case 12:
                case 14:
                case 15:
                    break;
                case 13:
                    return StringDecoder._se_v1("").intern();
                // Any other code returns the subtype name unchanged unless that name matches one
                // of three labels, ignoring case. In that case it also gets the label set after
                // the switch.
                default:
                    if (!type.equalsIgnoreCase(StringDecoder._se_v1("").intern())
                            && !type.equalsIgnoreCase(StringDecoder._se_v1("").intern())
                            && !type.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
                        return type;
                    }
                    break;
            }
            type = StringDecoder._se_v1("").intern();
        }
        return type;
    }

    public static String getNetworkTypeDetail(Context context, boolean flag) {
        return new CountryCodeResolver(context, flag).getCountryIso();
    }

    public static String getEmptyValue() {
        return "";
    }

    public static String getNetworkOperator(Context context) {
        return ((TelephonyManager) context.getSystemService(StringDecoder._se_v1("").intern())).getNetworkOperator();
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Reflectively calls a static String-argument method of a named class, passing a fixed key. It
     * returns null if the class or method is missing and an empty string on any other failure, so
     * callers must handle both.
     */
    public static String getSystemProperty() {
        String str = StringDecoder._se_v1("").intern();
        try {
            Class<?> clazz = Class.forName(str);
            Method method = clazz.getDeclaredMethod(StringDecoder._se_v1("").intern(), String.class);
            return (String) method.invoke(clazz, StringDecoder._se_v1("").intern());
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            return "";
        }
    }
}
