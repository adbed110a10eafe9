package com.huawei.hms.base.log;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogMessage {
    // Message level
    public int level;

    // Logging location & other info
    public String tag;
    public int stackDepth;

    // category info
    public String category = StringDecoder.decode("").intern();

    // caller info
    public long timeMillis = 0;
    public long threadId = 0;
    public int pid;
    public String fileName;
    public int lineNumber;

    // customized content
    public final StringBuilder content = new StringBuilder();

    /**
     * Create a log message object
     *
     * @param stackDepth The position in the stack to get the caller info.
     * @param tag        The log tag.
     * @param level      The log level.
     * @param category   The log category.
     */
    public LogMessage(int stackDepth, String tag, int level, String category) {
        this.stackDepth = stackDepth;
        this.tag = tag;
        this.level = level;
        if (category != null) {
            this.category = category;
        }

        captureCallerInfo();
    }

    public static String levelName(int level) {
        switch (level) {
            case Log.WARN:
                return StringDecoder.decode("").intern();
            case Log.ERROR:
                return StringDecoder.decode("").intern();
            case Log.INFO:
                return StringDecoder.decode("").intern();
            case Log.DEBUG:
                return StringDecoder.decode("").intern();
            default:
                return String.valueOf(level);
        }
    }

    /**
     * Append content
     *
     * @param content Log message section
     * @return this
     */
    public <T> LogMessage append(T content) {
        this.content.append(content);
        return this;
    }

    /**
     * Append Throwable info
     *
     * @param throwable Throwable to be logged
     * @return this
     */
    public LogMessage appendThrowable(Throwable throwable) {
        append('\n').append(Log.getStackTraceString(throwable));
        return this;
    }

    /**
     * Get Log message body, without header info.
     */
    public String getBody() {
        return appendContent(new StringBuilder()).toString();
    }

    public final StringBuilder appendContent(StringBuilder out) {
        out.append(' ').append(content.toString());
        return out;
    }

    public final LogMessage captureCallerInfo() {
        timeMillis = System.currentTimeMillis();

        Thread thread = Thread.currentThread();
        threadId = thread.getId();
        pid = android.os.Process.myPid();

        StackTraceElement[] stackTraces = thread.getStackTrace();
        if (stackTraces.length > stackDepth) {
            StackTraceElement caller = stackTraces[stackDepth];
            fileName = caller.getFileName();
            lineNumber = caller.getLineNumber();
        }

        return this;
    }

    public final StringBuilder appendHeader(StringBuilder out) {
        Locale locale = Locale.getDefault();
        SimpleDateFormat logTimeFormat = new SimpleDateFormat(StringDecoder.decode("").intern(), locale);

        out.append('[');
        out.append(logTimeFormat.format(timeMillis));

        String levelName = levelName(level);
        out.append(' ').append(levelName).append('/').append(category).append('/').append(tag);
        out.append(' ').append(pid).append(':').append(threadId);
        out.append(' ').append(fileName).append(':').append(lineNumber);
        out.append(']');
        return out;
    }

    /**
     * Get Log message header.
     */
    public String formatHeader() {
        return appendHeader(new StringBuilder()).toString();
    }

    /**
     * Format entire Log message, including both body and header.
     */
    @Override
    public String toString() {
        StringBuilder out = new StringBuilder();
        appendHeader(out);
        appendContent(out);
        return out.toString();
    }
}
