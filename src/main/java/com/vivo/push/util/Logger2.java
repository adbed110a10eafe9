/*
 * Thin static wrappers over android.util.Log. The debug-level methods print only while the debug
 * switch is on; every other level always prints. Short and long names (d and debug, i and info, w
 * and warn, e and error) behave the same. The Context variants use the app's package name as the
 * tag.
 */
package com.vivo.push.util;

import android.content.Context;
import android.util.Log;

/** The push client's logger over android.util.Log; debug lines only while the debug switch is on. */
public final class Logger2 {
    /**
     * volatile, so a switch flipped on one thread is seen at once by loggers on other threads.
     */
    private static volatile boolean debug;

    private Logger2() {
    }

    public static void setDebug(boolean on) {
        debug = on;
    }

    public static boolean isDebug() {
        return debug;
    }

    public static void debug(String tag, String msg) {
        if (debug) {
            Log.d(tag, msg);
        }
    }

    /**
     * Goes through debug, so it is silent too while the switch is off.
     */
    public static void d(String tag, String msg) {
        debug(tag, msg);
    }

    public static void info(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void i(String tag, String msg) {
        Log.i(tag, msg);
    }

    public static void warn(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void w(String tag, String msg) {
        Log.w(tag, msg);
    }

    public static void error(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void e(String tag, String msg) {
        Log.e(tag, msg);
    }

    public static void error(String tag, String msg, Throwable t) {
        Log.e(tag, msg, t);
    }

    /** Lines about the app's own push traffic, tagged with its package. */
    public static void logToContext(Context context, String msg) {
        Log.i(context.getPackageName(), msg);
    }

    public static void logInfo(Context context, String msg) {
        Log.i(context.getPackageName(), msg);
    }

    public static void logWarn(Context context, String msg) {
        Log.w(context.getPackageName(), msg);
    }

    public static void logError(Context context, String msg) {
        Log.e(context.getPackageName(), msg);
    }

    /**
     * The debug-level counterpart of the Context methods, gated by the same switch as debug.
     */
    public static void logWithContext(Context context, String msg) {
        if (debug) {
            Log.d(context.getPackageName(), msg);
        }
    }
}
