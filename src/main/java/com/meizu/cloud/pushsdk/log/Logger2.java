package com.meizu.cloud.pushsdk.log;

/** A log sink: lines by level, a log folder, flushing and the debug switch. */
public interface Logger2 {
    void setLogDir(String logDir);

    void debug(String tag, String message);

    void info(String tag, String message);

    void warn(String tag, String message);

    void error(String tag, String message);

    void errorWithThrowable(String tag, String message, Throwable throwable);

    void flush(boolean async);

    boolean isDebugEnabled();

    void setDebugEnabled(boolean debugEnabled);
}
