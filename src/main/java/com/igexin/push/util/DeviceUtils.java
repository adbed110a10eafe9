/*
 * Builds pipe-separated strings of device facts from Build and the context's resources: maker,
 * model and hardware; the app's package with the screen size in pixels; and the OS release with
 * its SDK level.
 */
package com.igexin.push.util;

import android.content.Context;
import android.os.Build;
import android.util.DisplayMetrics;

// Device facts for the daily device report.
public final class DeviceUtils {
    private DeviceUtils() {
    }

    public static String getHardwareInfo() {
        return Build.MANUFACTURER + "|" + Build.MODEL + "|" + Build.HARDWARE;
    }

    public static String getContextInfo(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Pixels are written as width x height, so a phone of 1080 by 2340 pixels gives
        // "com.example|1080x2340".
        return context.getPackageName() + "|" + metrics.widthPixels + "x" + metrics.heightPixels;
    }

    public static String getSystemInfo() {
        return Build.VERSION.RELEASE + "|" + Build.VERSION.SDK_INT;
    }
}
