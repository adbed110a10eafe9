package com.getui.gtc.base.log;

import android.content.Context;
import android.util.Log;

import com.getui.gtc.base.log.config.ConfigLogController;
import com.getui.gtc.base.log.file.FileLogDestination;
import com.getui.gtc.base.log.formatter.DetailedLogFormatter;
import com.getui.gtc.base.log.formatter.SimpleLogFormatter;

import java.io.File;

/**
 * Sends each message to logcat (when enabled) and, when the properties switch allows it, to the encrypted log file.
 * {@link #filelog} goes to the file only.
 */
public class Logger {
    private static final int FILE_ONLY = 0x20;
    private final SimpleLogFormatter logcat = new SimpleLogFormatter();
    private final FileLogDestination file;
    private final DetailedLogFormatter fileFormatter;
    private final ConfigLogController controller;
    private boolean logcatEnable = true;

    public Logger(Context context) {
        file = new FileLogDestination(context);
        fileFormatter = new DetailedLogFormatter(context, file);
        controller = new ConfigLogController(context, fileFormatter);
    }

    public void setGlobalTag(String tag) {
        logcat.defaultTag = tag;
        fileFormatter.defaultTag = tag;
    }

    public void setFileEnableProperty(String key) {
        controller.loadConfig(key);
    }

    public void setLogcatEnable(boolean enable) {
        logcatEnable = enable;
    }

    public void setLogFileNameSuffix(String suffix) {
        file.fileName = file.fileName + suffix;
        file.file = new File(file.file.getParentFile(), file.fileName);
    }

    public void setStackOffset(int offset) {
        logcat.stackDepth += offset;
        fileFormatter.stackDepth += offset;
    }

    public void d(String msg) {
        log(Log.DEBUG, null, msg, null);
    }

    public void w(String msg) {
        log(Log.WARN, null, msg, null);
    }

    public void w(Throwable tr) {
        log(Log.WARN, null, null, tr);
    }

    public void e(String msg) {
        log(Log.ERROR, null, msg, null);
    }

    public void e(Throwable tr) {
        log(Log.ERROR, null, null, tr);
    }

    public void e(String msg, Throwable tr) {
        log(Log.ERROR, null, msg, tr);
    }

    public void filelog(int priority, String tag, String msg, Throwable tr) {
        if (controller.isLoggable(priority | FILE_ONLY, tag)) {
            controller.log(priority | FILE_ONLY, tag, msg, tr);
        }
    }

    private void log(int priority, String tag, String msg, Throwable tr) {
        if (logcatEnable) {
            logcat.log(priority, tag, msg, tr);
        }
        if (controller.isLoggable(priority, tag)) {
            controller.log(priority, tag, msg, tr);
        }
    }
}
