/*
 * Builds a User-Agent string from the app's package name and version, the OS release, the device
 * model, a fixed SDK version and optional app info. getUserAgent delegates to formatUserAgent,
 * which calls getAppVersion and getSdkVersion. A null context falls back to a shorter string
 * carrying only the SDK version.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Locale;

/**
 * a Utils class to get UserAgent informations
 */
public class UserAgentUtils {

    public static String getSdkVersion() {
        return StringDecoder.decode("").intern();
    }

    public static String getAppVersion(Context context) {
        // Null context returns "" rather than throwing.
        if (context == null) {
            return "";
        }
        PackageManager packageManager = context.getPackageManager();
        String appVersion;
        PackageInfo info;
        try {
            // Looks up this app's own package, so the version is its versionName. A lookup failure
            // is logged and returns "".
            info = packageManager.getPackageInfo(context.getPackageName(), PackageManager.GET_CONFIGURATIONS);
            appVersion = info.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            Logger.w(StringDecoder.decode("").intern(), "", e);
            return "";
        }
        return appVersion;
    }

    public static String formatUserAgent(Context context, String prefix, String appinfo) {
        if (null == context) {
            // Without a context, the prefix plus a fixed pattern is formatted with the SDK version
            // alone.
            return String.format(
                    Locale.ROOT, prefix + StringDecoder.decode("").intern(), getSdkVersion());
        }
        String packages = context.getPackageName();
        String packagesVersion = getAppVersion(context);
        String mobileVersion = Build.VERSION.RELEASE; // Version of the OS running on the terminal
        String mobileTypes = Build.MODEL; // Product name of the device
        // Format arguments are passed in this order: package, app version, OS release, model, SDK
        // version, then app info. Empty or null app info is replaced by a fixed fallback.
        String userAgent = String.format(Locale.ROOT,
                StringDecoder.decode("").intern() + prefix + StringDecoder.decode("").intern(),
                packages, packagesVersion, mobileVersion, mobileTypes, UserAgentUtils.getSdkVersion(),
                TextUtils.isEmpty(appinfo) ? StringDecoder.decode("").intern() : appinfo);
        return userAgent;
    }

    /**
     * Building user agent
     * @return userAgent string
     */
    public static String getUserAgent(Context context, String prefix, String appinfo) {
        String userAgent = formatUserAgent(context, prefix, appinfo);
        return userAgent;
    }

}
