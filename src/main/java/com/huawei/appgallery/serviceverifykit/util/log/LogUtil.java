/*
 * Writes warnings and errors to the Android log, each under the caller's tag with a fixed prefix
 * added; a throwable, when passed, goes along to the log call.
 */
package com.huawei.appgallery.serviceverifykit.util.log;

import android.util.Log;

/** Log front end of the service verification; one instance under two names. */
public final class LogUtil {
    public static final LogUtil instance = new LogUtil();
    /**
     * Same object as instance, so callers using either name share one logger.
     */
    public static final LogUtil logUtil = instance;

    private static final String PREFIX = "ServiceVerifyKit_";

    private LogUtil() {
    }

    public void warn(String tag, String message) {
        Log.w(PREFIX + tag, message);
    }

    public void warn(String tag, String message, Throwable throwable) {
        Log.w(PREFIX + tag, message, throwable);
    }

    public void error(String tag, String message) {
        Log.e(PREFIX + tag, message);
    }

    public void error(String tag, String message, Throwable throwable) {
        Log.e(PREFIX + tag, message, throwable);
    }
}
