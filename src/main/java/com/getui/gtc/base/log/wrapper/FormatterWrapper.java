/*
 * Turns a log destination or formatter into a lambda that passes each call on only when the
 * wrapped object is non-null. Anything it throws is swallowed, so a log call itself never throws.
 */
package com.getui.gtc.base.log.wrapper;

import com.getui.gtc.base.log.ILogDestination;
import com.getui.gtc.base.log.ILogFormatter;

/** Keeps a failing formatter or destination from reaching the code that logs. */
public final class FormatterWrapper {

    /**
     * A null destination still gives a non-null wrapper, and that wrapper drops every message.
     */
    public static ILogDestination wrap(final ILogDestination destination) {
        return (priority, tag, msg) -> {
            try {
                if (destination != null) {
                    destination.log(priority, tag, msg);
                }
            } catch (Throwable ignored) {
            }
        };
    }

    /**
     * Same guard for formatters. The throwable argument is passed through as given, null included.
     */
    public static ILogFormatter wrap(final ILogFormatter formatter) {
        return (priority, tag, msg, tr) -> {
            try {
                if (formatter != null) {
                    formatter.log(priority, tag, msg, tr);
                }
            } catch (Throwable ignored) {
            }
        };
    }
}
