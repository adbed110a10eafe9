/*
 * Declares a log sink that can be switched on, switched off and asked whether it is on.
 */
package com.igexin.base.cache;

public interface Logger2 {
    void enableLog(boolean enable);

    boolean isEnabled();

    void log(String message);
}
