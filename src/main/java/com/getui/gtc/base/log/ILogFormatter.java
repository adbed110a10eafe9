package com.getui.gtc.base.log;

public interface ILogFormatter {
    void log(int priority, String tag, String msg, Throwable tr);
}
