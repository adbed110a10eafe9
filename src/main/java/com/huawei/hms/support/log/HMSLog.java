package com.huawei.hms.support.log;

import android.content.Context;
import android.util.Log;

import com.huawei.hms.base.log.BaseLogger;

/** Static log front end of the HMS parts, written through one {@link BaseLogger}. */
public class HMSLog {
    private static final BaseLogger LOGGER = new BaseLogger();

    private HMSLog() {
    }

    /** Sets the lowest level written and the tag in each header; called once at the program's start. */
    public static void init(Context context, int minLevel, String tag) {
        LOGGER.init(context, minLevel, tag);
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
