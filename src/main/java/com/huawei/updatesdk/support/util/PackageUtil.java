/*
 * Checks whether a package is installed by asking PackageManager for it, and turns a missing
 * package into "".
 */
package com.huawei.updatesdk.support.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

public final class PackageUtil {
    private PackageUtil() {
    }

    /** The candidate when such a package is installed, else "". */
    public static String getPackageName(Context context, String candidate) {
        // An empty or null name returns "" without querying the package manager.
        if (TextUtils.isEmpty(candidate)) {
            return "";
        }
        try {
            return context.getPackageManager().getPackageInfo(candidate, 0).packageName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
