/*
 * Filters log calls by a minimum level, builds a LogMessage with caller details, and hands the
 * formatted header and body plus the raw category and text to one static printer shared by all
 * instances.
 */
package com.huawei.hms.base.log;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class BaseLogger {
    public static final LogPrinter printer;

    static {
        printer = new DefaultLogPrinter();
    }

    public String tag;

    public int minLevel = 4;

    public final LogMessage buildMessage(int level, String category, String log, Throwable throwable) {
        // Depth 8 selects the stack frame that supplies the file and line; a shorter stack leaves
        // them null and 0.
        LogMessage message = new LogMessage(8, tag, level, category);
        message.append(log).appendThrowable(throwable);
        return message;
    }

    public void log(int level, String category, String log) {
        if (!isLoggable(level)) {
            return;
        }

        LogMessage message = buildMessage(level, category, log, null);
        String logString = message.formatHeader() + message.getBody();
        printer.println(logString, level, category, log);
    }

    public void init(Context context, int minLevel, String tag) {
        this.minLevel = minLevel;
        this.tag = tag;
        printer.initialize(context, StringDecoder.decode("").intern());
    }

    public void logInfo(String category, String log) {
        LogMessage message = buildMessage(4, category, log, null);
        // Skips isLoggable, so this prints at level 4 even when minLevel is higher, and puts a
        // newline between header and body.
        String logString = message.formatHeader() + "\n" + message.getBody();
        printer.println(logString, 4, category, log);
    }

    public boolean isLoggable(int level) {
        return level >= minLevel;
    }

    public void logThrowable(int level, String category, String log, Throwable throwable) {
        if (isLoggable(level)) {
            LogMessage message = buildMessage(level, category, log, throwable);
            String logString = message.formatHeader() + message.getBody();
            // The raw text also gets the stack trace, which the formatted string already holds.
            printer.println(logString, level, category, log + '\n' + Log.getStackTraceString(throwable));
        }
    }
}
