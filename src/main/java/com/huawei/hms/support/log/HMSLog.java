package com.huawei.hms.support.log;

import android.util.Log;

import com.huawei.hms.base.log.BaseLogger;

/** Static log front end of the HMS parts, written through one {@link BaseLogger}. */
public class HMSLog {
    private static final BaseLogger LOGGER = new BaseLogger();

    private HMSLog() {
    }

    public static void i(String category, String message) {
        LOGGER.log(Log.INFO, category, message);
    }

    public static void w(String category, String message) {
        LOGGER.log(Log.WARN, category, message);
    }

    public static void e(String category, String message) {
        LOGGER.log(Log.ERROR, category, message);
    }
}
