/*
 * Static checks that each return true when their condition holds or cannot be confirmed. A stored
 * time is compared against a 12-hour age limit, and a permission is checked through the API for
 * the running SDK level. A stored file's size is checked against a limit, and a textual timestamp
 * against a maximum age. Missing or unparsable inputs count as true, except a missing file, whose
 * length is 0.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.File;

public class ScanChecks {
    public static boolean isCacheExpired(Context context) {
        // The -1 default for a missing entry makes the difference huge, so a cache that was never
        // stored counts as expired.
        long cachedTimestamp = PreferenceHelper.getLong(context, StringDecoder.decode("").intern(),
                StringDecoder.decode("").intern(), -1L);
        // 12 hours
        return System.currentTimeMillis() - cachedTimestamp > 43200000;
    }

    public static boolean lacksPermission(Context context, String permission) {
        if (context == null) {
            return true;
        } else {
            String message = StringDecoder.decode("").intern();
            String tag = StringDecoder.decode("").intern();
            // API levels below 23 ask the PackageManager; 0 is PackageManager.PERMISSION_GRANTED.
            // From 23 on, checkSelfPermission is used.
            if (Build.VERSION.SDK_INT < 23) {
                if (context.getPackageManager().checkPermission(permission, context.getPackageName()) != 0) {
                    Logger2.warn(tag, message);
                    return true;
                }
                return false;
            } else {
                if (context.checkSelfPermission(permission) != 0) {
                    Logger2.warn(tag, message);
                    return true;
                }
                return false;
            }
        }
    }

    public static boolean isFileTooLarge(Context context, String identifier, int maxSize) {
        String fileName = PreferenceHelper.getPrefsName(context, identifier) + StringDecoder.decode("").intern();
        File file = new File(context.getFilesDir(), StringDecoder.decode("").intern() + fileName);
        // File.length() is 0 for a missing file, so a missing file is never too large.
        long fileSize = file.length();
        if (fileSize > maxSize) {
            String format = String.format(StringDecoder.decode("").intern(),
                    new Object[]{fileSize, maxSize});
            Logger2.info(StringDecoder.decode(
                    "").intern(), format);
            return true;
        }
        return false;
    }

    public static boolean isTimestampStale(String timestampStr, long currentTime, long maxAge) {
        if (TextUtils.isEmpty(timestampStr)) {
            return true;
        } else {
            try {
                long timestamp = Long.parseLong(timestampStr);
                // A future timestamp gives a negative difference and is not stale. A difference
                // exactly equal to maxAge is not stale either.
                return currentTime - timestamp > maxAge;
            } catch (NumberFormatException ignored) {
                Logger2.warn(StringDecoder.decode("").intern(),
                        StringDecoder.decode("").intern());
                return true;
            }
        }
    }
}
