/*
 * Sends each log call unchanged to Android logcat, keeping its priority and tag.
 */
package com.getui.gtc.base.log.file;

import android.util.Log;

import com.getui.gtc.base.log.ILogDestination;

public class LogcatDestination implements ILogDestination {
    @Override
    public void log(int priority, String tag, String msg) {
        Log.println(priority, tag, msg);
    }
}
