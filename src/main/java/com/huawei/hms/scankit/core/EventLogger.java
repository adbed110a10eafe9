/*
 * Keeps one lazily created EventTracker from RequestDispatcher and forwards calls to it. Calls
 * return silently unless the tracker exists and UserUnlockChecker reports the user as unlocked.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import java.util.LinkedHashMap;

public abstract class EventLogger {

    public static EventTracker instance;

    /**
     * Reports status -1 through the shared tracker.
     */
    public static void clear() {
        if (getInstance() == null || !UserUnlockChecker.instance.isUnlocked()) {
            return;
        }
        instance.reportStatus(-1);
    }

    public static synchronized EventTracker getInstance() {
        EventTracker eventTracker;
        synchronized (EventLogger.class) {
            if (instance == null) {
                instance = RequestDispatcher.INSTANCE.createTracker();
            }
            eventTracker = instance;
        }
        return eventTracker;
    }

    public static void log(int i, String data, LinkedHashMap<String, String> params) {
        if (getInstance() == null || !UserUnlockChecker.instance.isUnlocked()) {
            return;
        }
        EventTracker eventTracker = instance;
        // Only event types 0 and 1 reach reportEvent. Any other type is just logged with its
        // number.
        if (i != 1 && i != 0) {
            StringBuilder sb = new StringBuilder();
            sb.append(StringDecoder._se_v1("").intern());
            sb.append(i);
            String message = sb.toString();
            Logger2.logInfo(StringDecoder._se_v1("").intern(), message);
            return;
        }
        eventTracker.reportEvent(i, data, params);
    }
}
