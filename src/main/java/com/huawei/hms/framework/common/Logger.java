/*
 * Every call passes a level check first, so levels below the threshold cost only that check.
 */
package com.huawei.hms.framework.common;

import android.util.Log;

/**
 * Logcat front end of the network framework: each call writes one line under the given tag. The two-argument form
 * takes any object as the message; the varargs form is a format string whose last argument may be a Throwable.
 */
public class Logger {
    private static final String TAG_PREFIX = "NetworkKit_";

    private Logger() {
    }

    public static boolean isLoggable(int level) {
        // DEBUG and above pass; VERBOSE, which has a lower value, never does, so v() writes
        // nothing.
        return level >= Log.DEBUG;
    }

    public static void v(String tag, Object msg) {
        println(Log.VERBOSE, tag, msg);
    }

    public static void v(String tag, String format, Object... args) {
        println(Log.VERBOSE, tag, format, args);
    }

    public static void d(String tag, Object msg) {
        println(Log.DEBUG, tag, msg);
    }

    public static void d(String tag, String format, Object... args) {
        println(Log.DEBUG, tag, format, args);
    }

    public static void i(String tag, Object msg) {
        println(Log.INFO, tag, msg);
    }

    public static void i(String tag, String format, Object... args) {
        println(Log.INFO, tag, format, args);
    }

    public static void w(String tag, Object msg) {
        println(Log.WARN, tag, msg);
    }

    public static void w(String tag, String format, Object... args) {
        println(Log.WARN, tag, format, args);
    }

    public static void e(String tag, Object msg) {
        println(Log.ERROR, tag, msg);
    }

    public static void e(String tag, String format, Object... args) {
        println(Log.ERROR, tag, format, args);
    }

    private static void println(int level, String tag, Object msg) {
        if (isLoggable(level)) {
            // String.valueOf turns a null message into the text "null" rather than throwing.
            Log.println(level, TAG_PREFIX + tag, String.valueOf(msg));
        }
    }

    private static void println(int level, String tag, String format, Object... args) {
        if (!isLoggable(level)) {
            return;
        }
        Throwable thrown = null;
        Object[] formatArgs = args;
        // A trailing Throwable is removed from the format arguments and kept for the stack trace:
        // w(tag, "failed %s", "x", e) formats "failed x" with the one remaining argument, then
        // adds the trace of e.
        if (args != null && args.length > 0 && args[args.length - 1] instanceof Throwable) {
            thrown = (Throwable) args[args.length - 1];
            // The copy is one shorter than args, leaving out the Throwable at the end.
            formatArgs = new Object[args.length - 1];
            System.arraycopy(args, 0, formatArgs, 0, formatArgs.length);
        }
        String msg;
        try {
            // With no arguments left the format is used as plain text, so a lone % in it is not
            // interpreted; a call with only a Throwable argument ends here too.
            msg = formatArgs == null || formatArgs.length == 0 ? format : String.format(format, formatArgs);
        } catch (java.util.IllegalFormatException e) {
            // A format that does not match its arguments is logged as its raw text instead of
            // throwing out of the logger.
            msg = format;
        }
        if (thrown != null) {
            // The stack trace goes after a newline in the same log entry.
            msg = msg + '\n' + Log.getStackTraceString(thrown);
        }
        Log.println(level, TAG_PREFIX + tag, String.valueOf(msg));
    }
}
