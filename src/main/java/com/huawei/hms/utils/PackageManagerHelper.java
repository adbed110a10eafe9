/*
 * Reads an installed package's version code through the PackageManager, fetched once from the
 * Context at construction.
 */
package com.huawei.hms.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.huawei.hms.support.log.HMSLog;

/** Package queries. */
public class PackageManagerHelper {
    private final PackageManager packageManager;

    public PackageManagerHelper(Context context) {
        this.packageManager = context.getPackageManager();
    }

    /** The installed version code of the package, 0 when it is not installed. */
    public int getPackageVersionCode(String packageName) {
        try {
            // A missing package, a null result and any runtime failure all give 0, so 0 cannot
            // tell absent from failed; failures are logged with the package name.
            PackageInfo info = packageManager.getPackageInfo(packageName, 0);
            return info == null ? 0 : info.versionCode;
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            HMSLog.e("PackageManagerHelper", "package not found: " + packageName);
            return 0;
        }
    }
}
