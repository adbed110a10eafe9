package com.huawei.hms.base.log;

import android.content.Context;

/** One stage of the log output chain. */
public interface LogPrinter {
    void initialize(Context context, String path);

    void println(String logString, int level, String category, String log);
}
