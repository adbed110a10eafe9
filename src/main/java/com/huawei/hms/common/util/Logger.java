package com.huawei.hms.common.util;

import com.huawei.hms.support.log.HMSLog;

/** Log front end of the common kit; writes through {@link HMSLog}. */
public class Logger {
    private Logger() {
    }

    public static void i(String tag, String message) {
        HMSLog.i(tag, message);
    }

    public static void w(String tag, String message) {
        HMSLog.w(tag, message);
    }
}
