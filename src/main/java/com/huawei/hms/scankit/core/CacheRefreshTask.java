/*
 * Timer job that flushes the shared ScanReporter on each run, logging any exception instead of
 * letting it escape and end the Timer thread.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import java.util.TimerTask;

public class CacheRefreshTask extends TimerTask {

    @Override
    public void run() {
        try {
            ScanReporter.instance.flush();
        } catch (Exception exception) {
            MaskedLogger.logError(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        }
    }
}
