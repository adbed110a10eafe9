/*
 * Static logging front end: each logging method, lettered and named aliases included, ends in a
 * level 3 to 6 call. That call is checked against the shared AppLogger before being passed to it.
 */
package com.huawei.hms.scankit.core;

import java.util.Locale;

/**
 * The logger of this part: every message goes through one {@link AppLogger}, which prints it once a level has been set
 * (debug 3, info 4, warn 5, error 6).
 */
public class Logger2 {
    public static final AppLogger logger = new AppLogger();

    public static void setLogLevel(int level) {
        logger.setLogLevel(level);
    }

    private static void print(int level, String tag, String msg) {
        if (logger.isLoggable(level)) {
            logger.log(level, tag, msg);
        }
    }

    public static void debug(String tag, String msg) { print(3, tag, msg); }

    public static void info(String tag, String msg) { print(4, tag, msg); }

    public static void warn(String tag, String msg) { print(5, tag, msg); }

    public static void error(String tag, String msg) { print(6, tag, msg); }

    public static void log(String tag, String msg) { info(tag, msg); }

    public static void logInfo(String tag, String msg) { info(tag, msg); }

    public static void logWarn(String tag, String msg) { warn(tag, msg); }

    /**
     * a, b, c and d are debug, info, warn and error in that order.
     */
    public static void a(String tag, String msg) { debug(tag, msg); }

    public static void b(String tag, String msg) { info(tag, msg); }

    public static void c(String tag, String msg) { warn(tag, msg); }

    public static void d(String tag, String msg) { error(tag, msg); }

    public static void logFormat(String tag, String format, Object[] args) {
        // The format is applied only when level 4 is loggable, so suppressed messages cost no
        // formatting. The English locale keeps digits and separators the same on every device.
        if (logger.isLoggable(4)) {
            logger.log(4, tag, String.format(Locale.ENGLISH, format, args));
        }
    }

    public static void infoFormat(String tag, String format, Object... args) {
        logFormat(tag, format, args);
    }
}
