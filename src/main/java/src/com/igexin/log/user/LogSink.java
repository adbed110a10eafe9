/*
 * Log output contract: append and log take text, flush takes nothing, and setLogger sets an
 * IUserLoggerInterface.
 */
package com.igexin.log.user;

import com.igexin.sdk.IUserLoggerInterface;

public interface LogSink {
    void append(String text);

    void flush();

    void log(String text);

    void setLogger(IUserLoggerInterface logger);
}
