package com.meizu.cloud.pushsdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Device and package facts the push client asks about. */
public class MzSystemUtils {
    /** Package of the push service app that carries registrations and notifications on the device. */
    public static final String PUSH_SERVICE_PACKAGE = "com.chavesgu.scan.pushservice";

    public static String getDocumentsPath(Context context) {
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS);
        return (dir != null ? dir : new File(context.getFilesDir(), Environment.DIRECTORY_DOCUMENTS)).getAbsolutePath();
    }

    /** A device of the push service's maker carries the push service app. */
    public static boolean isBrandMeizu(Context context) {
        return getMzPushServicePackageName(context) != null;
    }

    /** Outside the home region (by the device's locale) the platform has other addresses. */
    public static boolean isOverseas() {
        return !"CN".equalsIgnoreCase(Locale.getDefault().getCountry());
    }

    /** Major version of the system build (first number of the display id), 0 when unknown. */
    public static int getFlymeVersion() {
        Matcher matcher = Pattern.compile("\\d+").matcher(String.valueOf(Build.DISPLAY));
        return matcher.find() ? Integer.parseInt(matcher.group()) : 0;
    }

    public static boolean isRunningProcess(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.processName.equals(packageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    public static void sendMessageFromBroadcast(Context context, Intent intent, String action, String packageName) {
        intent.setAction(action);
        intent.setPackage(packageName);
        context.sendBroadcast(intent);
    }

    /** The push service app's package when it is installed, else null. */
    public static String getMzPushServicePackageName(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PUSH_SERVICE_PACKAGE, 0);
            return PUSH_SERVICE_PACKAGE;
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
