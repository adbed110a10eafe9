/*
 * Keeps one lazily created session and decides on each touch whether it continues or is replaced
 * with a new id. A session is replaced when the newSession flag has been raised, when at least
 * sessionTimeout ms have passed since the last touch, or when the last touch fell on another
 * calendar day. The started field then reports whether the latest touch began a session.
 * getSessionId returns empty and isNewSession returns false until the first touch.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Calendar;
import java.util.UUID;

public class SessionTimer {
    /**
     * 1,800,000 ms, compared with >= in isTimedOut.
     */
    public long sessionTimeout = 1000 * 60 * 30; // 30 min

    public long reportInterval = 30 * 1000;

    /**
     * Volatile so a request for a fresh session set from another thread is seen by the next touch;
     * it is cleared when update consumes it or when a Session is constructed.
     */
    public volatile boolean newSession = false;

    public volatile long lastEventTime = 0;

    public Session session = null;

    public String getSessionId() {
        if (null == session) {
            Logger2.warn(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
            return "";
        }
        return session.sessionId;
    }

    /**
     * The first call creates the session; later calls delegate to Session.update, which may renew
     * it.
     */
    public void touch(long now) {
        if (null == session) {
            Logger2.info(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
            session = new Session(now);
        } else
            session.update(now);
    }

    public boolean isNewSession() {
        if (null == session) {
            Logger2.warn(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
            return false;
        }
        return session.started;
    }

    private class Session {
        public String sessionId;

        public long lastTime;

        public boolean started;

        public Session(long now) {
            // The id is the random UUID with a decoded substring removed, followed by a decoded
            // separator and the creation time, so each id also carries its start timestamp.
            sessionId = UUID.randomUUID().toString().replace(StringDecoder.decode("").intern(), "");
            sessionId += StringDecoder.decode("").intern() + now;
            lastTime = now;
            started = true;
            newSession = false;
        }

        /**
         * Calendar.getInstance uses the default time zone, so a session touched at 23:59 and again
         * at 00:01 local time is renewed after only two minutes.
         */
        private boolean isDifferentDay(long lastTime, long now) {
            Calendar lastCal = Calendar.getInstance();
            lastCal.setTimeInMillis(lastTime);

            Calendar nowCal = Calendar.getInstance();
            nowCal.setTimeInMillis(now);
            if (lastCal.get(Calendar.YEAR) != nowCal.get(Calendar.YEAR)
                    || lastCal.get(Calendar.DAY_OF_YEAR) != nowCal.get(Calendar.DAY_OF_YEAR)) {
                return true;
            }

            return false;
        }

        private void renewSession(long now) {
            Logger2.info(StringDecoder.decode("").intern(),
                    StringDecoder.decode("").intern());
            sessionId = UUID.randomUUID().toString();
            sessionId = sessionId.replace(StringDecoder.decode("").intern(), "");
            sessionId += StringDecoder.decode("").intern() + now;
            lastTime = now;
            started = true;
        }

        private boolean isTimedOut(long lastTime, long now) {
            if (now - lastTime >= sessionTimeout) {
                return true;
            }
            return false;
        }

        public void update(long now) {
            // The flag takes priority over the timeout and day checks, and it is reset before
            // renewal so it triggers only one renewal.
            if (newSession) {
                newSession = false;
                renewSession(now);
                return;
            } else if (isTimedOut(lastTime, now) || isDifferentDay(lastTime, now)) {
                renewSession(now);
                return;
            } else {
                // Continuing the session moves lastTime forward, so the timeout measures
                // inactivity since the latest touch rather than session age.
                lastTime = now;
                started = false;
            }
        }
    }
}
