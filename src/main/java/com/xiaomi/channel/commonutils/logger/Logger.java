/*
 * Logs under the fixed tag MiStats: messages at info, warnings at warn, and anything with a
 * Throwable at error with its stack trace.
 */
package com.xiaomi.channel.commonutils.logger;

import android.util.Log;

/** The stats pipeline's log. */
public final class Logger {
    private static final String TAG = "MiStats";

    private Logger() {
    }

    public static void log(String msg) {
        Log.i(TAG, msg);
    }

    public static void log(Throwable t) {
        Log.e(TAG, "", t);
    }

    public static void log(String msg, Throwable t) {
        Log.e(TAG, msg, t);
    }

    public static void warn(String msg) {
        Log.w(TAG, msg);
    }
}
