/*
 * Routes log calls to a single Logger built on the GtcProvider context. The static methods reach
 * one shared instance through InstanceHolder, so the Logger is built and configured only on the
 * first log call.
 */
package com.getui.gtc.dim.util;

import apkmanager.stringen.v1.H9fdfa14b;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.log.Logger;

public final class LogHelper {

    private LogHelper() {
        // Field initializers run before the constructor body, so logger is already set when this
        // runs.
        Logger logger = this.logger;
        logger.setGlobalTag(H9fdfa14b._se_v1("").intern());
        logger.setFileEnableProperty(H9fdfa14b._se_v1("").intern());
        logger.setLogcatEnable(false);
        logger.setLogFileNameSuffix(H9fdfa14b._se_v1("").intern());
        logger.setStackOffset(1);
    }

    private Logger logger = new Logger(GtcProvider.context());

    /**
     * The JVM initializes this holder once, on first access, so creation is lazy and needs no
     * locking.
     */
    static final class InstanceHolder {
        private static LogHelper instance = new LogHelper();
    }

    public static void logDebug(String msg) {
        LogHelper logHelper = InstanceHolder.instance;
        logHelper.logger.d(msg);
    }

    public static void logWarning(Throwable e) {
        LogHelper logHelper = InstanceHolder.instance;
        logHelper.logger.w(e);
    }

    public static void logWarning(String msg) {
        LogHelper logHelper = InstanceHolder.instance;
        logHelper.logger.w(msg);
    }

    public static void logError(Throwable e) {
        LogHelper logHelper = InstanceHolder.instance;
        logHelper.logger.e(e);
    }
}
