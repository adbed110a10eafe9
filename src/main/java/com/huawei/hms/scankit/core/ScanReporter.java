/*
 * Connects scanning calls to EventLogger and ScanOptionsBuilder. report passes the event code,
 * channel and info map on to EventLogger.log, and flush calls EventLogger.clear. startScan sets
 * the log level to 3 and then starts a ScanOptionsBuilder run on the first path in the list.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;


import java.util.LinkedHashMap;
import java.util.List;

public class ScanReporter {

    public static volatile ScanReporter instance = new ScanReporter();

    public void flush() {
        EventLogger.clear();
    }

    public void report(int eventCode, String channel, LinkedHashMap<String, String> info) {
        String res = StringDecoder._se_v1("").intern() + eventCode + StringDecoder._se_v1("").intern() + info;
        String tag = StringDecoder._se_v1("").intern();
        Logger2.b(tag, res);
        EventLogger.log(eventCode, channel, info);
    }

    public boolean startScan(Context context, List<String> paths) {
        String tag = StringDecoder._se_v1("").intern();
        // Needs a non-null context and at least one path; if either is missing it returns false
        // and starts nothing.
        if(context != null && paths != null && !paths.isEmpty()) {
            Logger2.setLogLevel(3);
            // Only the first path is used, and it is passed for both param 1 and param 0; start is
            // called after all the setters in the chain.
            new ScanOptionsBuilder(context).setEnabled(false).setOptionFlag(false).setParam(1,paths.get(0)).setParam(0,paths.get(0)).start();
            Logger2.b(tag, StringDecoder._se_v1("").intern());
            return true;
        } else {
            Logger2.a(tag ,StringDecoder._se_v1("").intern());
            return false;
        }
    }
}
