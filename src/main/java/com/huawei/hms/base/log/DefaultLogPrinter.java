/*
 * Writes each line to Android logcat under a tag built from the category, then forwards both calls
 * to an optional next printer, so printers form a chain.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class DefaultLogPrinter implements LogPrinter {
    public LogPrinter next;

    @Override
    public void initialize(Context context, String path) {
        if (next != null) {
            next.initialize(context, path);
        }
    }

    @Override
    public void println(String logString, int level, String category, String log) {
        Log.println(level, StringDecoder.decode("").intern() + category, log);
        if (next != null) {
            next.println(logString, level, category, log);
        }
    }
}
