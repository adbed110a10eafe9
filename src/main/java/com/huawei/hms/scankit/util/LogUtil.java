package com.huawei.hms.scankit.util;

import com.huawei.hms.scankit.core.Logger2;

/** The scan kit's logger under the name its files use: {@link Logger2} with two more names for errors. */
public class LogUtil extends Logger2 {
    public static void e(String tag, String msg) {
        error(tag, msg);
    }

    public static void logError(String tag, String msg) {
        error(tag, msg);
    }
}
