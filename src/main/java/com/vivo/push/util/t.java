package com.vivo.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/** State of a package on the device: 0 installed and enabled, 1 disabled, -1 not installed. */
public final class t {
    private t() {
    }

    public static int b(Context context, String packageName) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(packageName, 0);
            return info.enabled ? 0 : 1;
        } catch (PackageManager.NameNotFoundException e) {
            return -1;
        }
    }
}
