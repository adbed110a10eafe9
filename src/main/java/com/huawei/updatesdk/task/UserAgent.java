/*
 * Builds a user agent string from the app's package name, its version name and the device brand,
 * and caches the first successful result in a static field.
 */
package com.huawei.updatesdk.task;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.a.a.a;
import com.huawei.updatesdk.common.app.context.AppContext;

/**
 * 自定义User-Agent
 * 
 */
public final class UserAgent {
    private static String cachedAgent;

    /**
     * If the lookup fails, this returns null and leaves the cache empty, so the next call tries
     * again.
     */
    public static String getAgent() {
        if (null != cachedAgent) {
            return cachedAgent;
        }
        Context context = AppContext.getInstance().getContext();
        try {
            PackageInfo packageInfo;
            // The version name is appended directly after the package name. A decoded separator
            // follows, then the brand, or a decoded fallback when Build.BRAND is empty.
            String agent = context.getPackageName();

            // Throws NameNotFoundException if the package cannot be found; the catch below logs
            // it.
            packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            if (packageInfo != null) {
                agent += packageInfo.versionName;
            }
            agent += StringDecoder._se_v1("").intern();
            if (!TextUtils.isEmpty(Build.BRAND)) {
                agent += Build.BRAND;
            } else {
                agent += StringDecoder._se_v1("").intern();
            }

            cachedAgent = agent;
            return cachedAgent;
        } catch (Exception e) {
            a.a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.toString());
        }

        return null;
    }
}
