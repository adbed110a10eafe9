/*
 * Wraps one shared Logger configured once for this SDK and exposes static methods that forward
 * errors and warnings to it.
 */
package com.getui.gtc.dyc.logging;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public class SdkLogger {

    private Logger logger;

    private SdkLogger() {
        logger = new Logger(GtcProvider.context());
        logger.setGlobalTag(StringDecoder.decode("").intern());
        logger.setFileEnableProperty(StringDecoder.decode("").intern());
        // Logcat output is off for this logger.
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(StringDecoder.decode("").intern());
        logger.setStackOffset(1);
    }

    /**
     * Holder idiom: the logger is built on first use of any static method, so
     * GtcProvider.context() must be available by then.
     */
    private static class InstanceHolder {
        private static SdkLogger instance = new SdkLogger();
    }

    public static Logger getLogger() {
        return InstanceHolder.instance.logger;
    }

    public static void logError(String msg) {
        InstanceHolder.instance.logger.e(msg);
    }

    public static void logWarning(Throwable t) {
        InstanceHolder.instance.logger.w(t);
    }

    public static void logError(Throwable t) {
        InstanceHolder.instance.logger.e(t);
    }

}
