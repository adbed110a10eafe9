/*
 * Each static method forwards one log line to the LogManager singleton, as info, debug or error.
 * No state is held here.
 */
package com.meizu.cloud.pushinternal;

import com.meizu.cloud.pushsdk.log.LogManager;

/** Static front for the push client's {@link LogManager}. */
public class DebugLogger {
    public static void i(String tag, String message) {
        LogManager.getInstance().info(tag, message);
    }

    public static void d(String tag, String message) {
        LogManager.getInstance().debug(tag, message);
    }

    public static void e(String tag, String message) {
        LogManager.getInstance().error(tag, message);
    }

    /**
     * The throwable goes to a separate LogManager method instead of being folded into the message
     * text.
     */
    public static void e(String tag, String message, Throwable throwable) {
        LogManager.getInstance().errorWithThrowable(tag, message, throwable);
    }
}
