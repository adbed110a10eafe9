/*
 * Collects app and device facts for reporting. It reads app settings from a Bundle into an
 * AppInfo, flattens a ReportInfo into an ordered string map, and reads the device model, OS
 * release, carrier, connection type and a system property through Android APIs and reflection.
 * Every method is static and keeps no state, so calls can come in any order. Methods that take a
 * Context return a default string when it is null instead of touching system services.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import apkmanager.stringen.v1.StringDecoder;

import java.lang.reflect.Method;
import java.util.LinkedHashMap;

public class DeviceInfoUtil {
    /**
     * Shared empty tag passed as the first argument to the MaskedLogger warnings in this class.
     */
    public static final String EMPTY = "";

    /**
     * A null Bundle yields an AppInfo built with no arguments. Otherwise six values are read, and
     * a missing or empty first string is replaced by the caller's package name.
     */
    public static AppInfo fromBundle(Context context, Bundle bundle) {
        if (bundle == null) {
            return new AppInfo();
        } else {
            String string = bundle.getString(StringDecoder.decode("").intern());
            if (string == null || string.equals("")) {
                MaskedLogger.logWarning(EMPTY, StringDecoder.decode("").intern());
                string = context.getPackageName();
            }

            String version = bundle.getString(StringDecoder.decode("").intern());
            String donateCountry = bundle.getString(StringDecoder.decode("").intern());
            String cctv101 = bundle.getString(StringDecoder.decode("").intern());
            // Bundle.getBoolean returns false when the key is absent, so this boxed value is never
            // null.
            Boolean isRpkScan = bundle.getBoolean(StringDecoder.decode("").intern());
            String location = bundle.getString(StringDecoder.decode("").intern());
            return new AppInfo(string, version, donateCountry, cctv101, isRpkScan, location);
        }
    }

    /**
     * Copies twenty ReportInfo getter results into a LinkedHashMap, so iteration follows the order
     * of these put calls. A getter that returns null is stored as a null value.
     */
    public static LinkedHashMap<String, String> toMap(ReportInfo reportInfo) {
        LinkedHashMap<String, String> map = new LinkedHashMap<>();
        String bec = reportInfo.getBec();
        map.put(StringDecoder.decode("").intern(), bec);
        String appVersion = reportInfo.getAppVersion();
        map.put(StringDecoder.decode("").intern(), appVersion);
        String assType = reportInfo.getAssType();
        map.put(StringDecoder.decode("").intern(), assType);
        String appId = reportInfo.getAppId();
        map.put(StringDecoder.decode("").intern(), appId);
        String bd = reportInfo.getBd();
        map.put(StringDecoder.decode("").intern(), bd);
        String processName = reportInfo.getProcessName();
        map.put(StringDecoder.decode("").intern(), processName);
        String dob = reportInfo.getDob();
        map.put(StringDecoder.decode("").intern(), dob);
        String eventId = reportInfo.getEventId();
        map.put(StringDecoder.decode("").intern(), eventId);
        String threadId = reportInfo.getThreadId();
        map.put(StringDecoder.decode("").intern(), threadId);
        String callback = reportInfo.getCallback();
        map.put(StringDecoder.decode("").intern(), callback);
        String logVersion = reportInfo.getLogVersion();
        map.put(StringDecoder.decode("").intern(), logVersion);
        String ca = reportInfo.getCa();
        map.put(StringDecoder.decode("").intern(), ca);
        String os = reportInfo.getOs();
        map.put(StringDecoder.decode("").intern(), os);
        String commit = reportInfo.getCommit();
        map.put(StringDecoder.decode("").intern(), commit);
        String time = reportInfo.getTime();
        map.put(StringDecoder.decode("").intern(), time);
        String ax = reportInfo.getAx();
        map.put(StringDecoder.decode("").intern(), ax);
        String appVersionName = reportInfo.getAppVersionName();
        map.put(StringDecoder.decode("").intern(), appVersionName);
        String netType = reportInfo.getNetType();
        map.put(StringDecoder.decode("").intern(), netType);
        String mom = reportInfo.getMom();
        map.put(StringDecoder.decode("").intern(), mom);
        String extraInfo = reportInfo.getExtraInfo();
        map.put(StringDecoder.decode("").intern(), extraInfo);
        return map;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    public static String getDefaultValue() {
        return StringDecoder.decode("").intern();
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getNetworkOperator(Context context) {
        // With no Context an empty string comes back. Otherwise the operator code from the cast
        // TelephonyManager is returned unchanged.
        return context == null ? "" : ((TelephonyManager) context.getSystemService(StringDecoder.decode("").intern())).getNetworkOperator();
    }

    /**
     * Returns a connection label. It gives the default from the first line when there is no
     * Context, no permission or no usable active network, a fixed label for Wi-Fi, and, for
     * mobile, a label chosen by the TelephonyManager network type.
     */
    public static String getNetworkName(Context context) {
        String networkName = StringDecoder.decode("").intern();
        if (context == null) {
            return networkName;
        } else {
            NetworkInfo nwi = null;
            PackageManager pm = context.getPackageManager();
            String pkgName = context.getPackageName();
            // checkPermission returns 0, PackageManager.PERMISSION_GRANTED, when the permission is
            // held. Without it the default label is returned before any connectivity query.
            boolean hasPerm = pm.checkPermission(StringDecoder.decode("").intern(), pkgName) == 0;
            if (!hasPerm) {
                return networkName;
            } else {
                String serviceName = StringDecoder.decode("").intern();
                // A SecurityException is logged and leaves nwi null, which falls through to
                // returning the default label.
                try {
                    nwi = ((ConnectivityManager) context.getSystemService(serviceName)).getActiveNetworkInfo();
                } catch (SecurityException e) {
                    MaskedLogger.logWarning(EMPTY, StringDecoder.decode("").intern());
                }

                // ConnectivityManager type 1 is Wi-Fi and type 0 is mobile. Any other type, like a
                // null nwi, returns the default label.
                if (nwi != null && nwi.getType() == 1) {
                    return StringDecoder.decode("").intern();
                }

                if (nwi != null && nwi.getType() == 0) {
                    // The subtype name replaces the default so the default branch below can
                    // resolve unrecognised network types by name.
                    networkName = nwi.getSubtypeName();
                    TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(StringDecoder.decode("").intern());
                    // Known network-type codes fall into three groups, each returning its own
                    // fixed label. Code 13 is alone in its group.
                    switch (telephonyManager.getNetworkType()) {
                        case 1:
                        case 2:
                        case 4:
                        case 7:
                        case 11:
                            return StringDecoder.decode("").intern();
                        case 3:
                        case 5:
                        case 6:
                        case 8:
                        case 9:
                        case 10:
                        case 12:
                        case 14:
                        case 15:
                            return StringDecoder.decode("").intern();
                        case 13:
                            return StringDecoder.decode("").intern();
                        default:
                            // For codes outside the listed groups, the subtype name is returned as
                            // is. If it matches one of three names case-insensitively, a fixed
                            // label is returned instead.
                            if (!(networkName.equalsIgnoreCase(StringDecoder.decode("").intern()) || networkName.equalsIgnoreCase(StringDecoder.decode("").intern()) || networkName.equalsIgnoreCase(StringDecoder.decode("").intern()))) {
                                return networkName;
                            }
                            return StringDecoder.decode("").intern();
                    }
                } else {
                    return networkName;
                }
            }
        }
    }

    /**
     * Unlike getDefaultValue, this returns a literal empty string without decoding anything.
     */
    public static String getEmptyValue() {
        return "";
    }

    /**
     * Looks up a method taking one String by reflection, invokes it with the class object as
     * receiver, and returns the result cast to String. A missing class or method gives null. Any
     * other failure, such as an invocation error or a non-String result, gives an empty string.
     */
    public static String getSystemProperty() {
        try {
            Class c = Class.forName(StringDecoder.decode("").intern());
            Method get = c.getDeclaredMethod(StringDecoder.decode("").intern(), String.class);
            return (String)get.invoke(c, StringDecoder.decode("").intern());
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return null;
        } catch (Exception e) {
            return "";
        }
    }
}
