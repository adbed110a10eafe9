package com.huawei.updatesdk.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.updatesdk.support.util.PackageUtil;

/** Whether the service country may be looked up for this key. */
public final class SiteChecker {
    private SiteChecker() {
    }

    /** A key names a country (cacheable providers) or the installed store package that holds the country. */
    public static boolean canQuery(Context context, String country, boolean cacheable) {
        if (context == null || TextUtils.isEmpty(country)) {
            return false;
        }
        return cacheable || !TextUtils.isEmpty(PackageUtil.getPackageName(context, country));
    }
}
