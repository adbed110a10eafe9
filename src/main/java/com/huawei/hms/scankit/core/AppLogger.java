/*
 * Holds an on/off switch and a minimum level for Android logging, and routes messages to
 * android.util.Log by numeric priority. Nothing counts as loggable until setLogLevel runs, which
 * logs a notice, stores the level and turns logging on.
 */
package com.huawei.hms.scankit.core;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class AppLogger {
    public boolean enabled = false;
    public int level = 4;

    public static String buildLogPrefix() {
        return StringBuilderFactory.create(StringDecoder.decode("").intern()).append(DebugLog.getDebugTag()).toString();
    }

    /**
     * True only once enabled is set and i is at least level; with level 4, priority 3 is rejected
     * and 5 is accepted.
     */
    public boolean isLoggable(int i) {
        return enabled && i >= this.level;
    }

    public void setLogLevel(int level) {
        StringBuilder stringBuilder = new StringBuilder();
        stringBuilder.append('\n');
        stringBuilder.append(StringDecoder.decode("").intern()).append(buildLogPrefix()).append("")
                .append(StringDecoder.decode("").intern());
        String message = stringBuilder.toString();
        Log.i(StringDecoder.decode("").intern(), message);

        this.level = level;
        this.enabled = true;
    }

    public void log(int i, String str, String str2) {
        String message = str + StringDecoder.decode("").intern() + str2;
        print(i, StringDecoder.decode("").intern(), message);
    }

    /**
     * 3, 5 and 6 match Log.DEBUG, Log.WARN and Log.ERROR; every other value, including 4, goes to
     * Log.i.
     */
    public void print(int i, String str, String str2) {
        switch (i) {
            case 3:
                Log.d(str, str2);
                return;
            case 5:
                Log.w(str, str2);
                return;
            case 6:
                Log.e(str, str2);
                return;
            default:
                Log.i(str, str2);
        }
    }
}
