/*
 * Keeps one SessionTimer per scene in a singleton and updates it with each event's time.
 */
package com.huawei.hms.scankit.core;

import java.util.HashMap;
import java.util.Map;

/** One {@link SessionTimer} per scene, touched with each event's time. */
public class SessionManager {
    private static final SessionManager INSTANCE = new SessionManager();
    private final Map<String, SessionTimer> sessions = new HashMap<>();

    public static SessionManager getInstance() {
        return INSTANCE;
    }

    /**
     * Synchronized, because the HashMap is not thread-safe. The timer is created on first use and
     * touched on every call, including the first.
     */
    public synchronized SessionTimer getSession(String scene, long time) {
        SessionTimer timer = sessions.get(scene);
        if (timer == null) {
            timer = new SessionTimer();
            sessions.put(scene, timer);
        }
        timer.touch(time);
        return timer;
    }
}
