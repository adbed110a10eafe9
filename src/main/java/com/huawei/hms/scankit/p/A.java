/*
 * Turns the device's active connection into a label string, returning "" whenever the label cannot
 * be found. The context overload checks for a null context, the permission, a connectivity service
 * and a connected active network, in that order. It then picks a label by connection type. Only
 * type 0 goes through the subtype overload, which maps NetworkInfo.getSubtype() codes to labels.
 */
package com.huawei.hms.scankit.p;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.hms.scankit.core.Logger2;

public class A {
    public static String a(int networkType, String strNetworkType) {
        // The default branch sits between case groups but ends in break on both paths, so it never
        // falls into case 3.
        switch (networkType) {
            // Subtypes 1, 2, 4, 7 and 11 share one label, 3, 5, 6, 8, 9, 10, 12, 14 and 15 share
            // another, and 13 has its own.
            case 1:
            case 2:
            case 4:
            case 7:
            case 11:
                strNetworkType = StringDecoder._se_v1("").intern();
                break;
            default:
                // An unlisted subtype keeps the system's subtype name, unless that name matches
                // one of three fixed strings, ignoring case, in which case it is replaced.
                if (!strNetworkType.equalsIgnoreCase(StringDecoder._se_v1("").intern()) && !strNetworkType.equalsIgnoreCase(StringDecoder._se_v1("").intern()) && !strNetworkType.equalsIgnoreCase(StringDecoder._se_v1("").intern())) {
                    break;
                } else {
                    strNetworkType = StringDecoder._se_v1("").intern();
                    break;
                }
            case 3:
            case 5:
            case 6:
            case 8:
            case 9:
            case 10:
            case 12:
            case 14:
            case 15:
                strNetworkType = StringDecoder._se_v1("").intern();
                break;
            case 13:
                strNetworkType = StringDecoder._se_v1("").intern();
                break;
        }
        return strNetworkType;
    }

    public static String a(Context context) {
        String networkType;
        String tag = StringDecoder._se_v1("").intern();
        if (context == null) {
            Logger2.c(tag, StringDecoder._se_v1("").intern());
            return "";
        }
        PackageManager pm = context.getPackageManager();
        String packageName = context.getPackageName();
        // A result other than 0 (PackageManager.PERMISSION_GRANTED) means the permission is
        // missing, so no network lookup is tried.
        if (pm.checkPermission(StringDecoder._se_v1("").intern(), packageName) != 0) {
            Logger2.c(tag, StringDecoder._se_v1("").intern());
            return "";
        }
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(StringDecoder._se_v1("").intern());
        if (connectivityManager == null) {
            return "";
        }
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        // A network that exists but is not connected is treated like having none.
        if (activeNetInfo == null || !activeNetInfo.isConnected()) {
            return "";
        }
        // Types 1 and 16 get fixed labels, type 0 is refined by subtype, and every other type
        // gives "".
        if (activeNetInfo.getType() == 1) {
            networkType = StringDecoder._se_v1("").intern();
        } else if (activeNetInfo.getType() == 0) {
            String strNetType = activeNetInfo.getSubtypeName();
            Logger2.b(tag, StringDecoder._se_v1("").intern() + strNetType);
            networkType = a(activeNetInfo.getSubtype(), strNetType);
        } else if (activeNetInfo.getType() == 16) {
            networkType = StringDecoder._se_v1("").intern();
            Logger2.c(tag, StringDecoder._se_v1("").intern() + networkType);
        } else {
            return "";
        }
        return networkType;
    }
}
