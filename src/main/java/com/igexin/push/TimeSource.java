package com.igexin.push;

import android.os.SystemClock;

// The clock of the connection controller: elapsed time since boot, with a mark reset by refresh().
public final class TimeSource {
    public static final class Clock {
        private volatile long mark = SystemClock.elapsedRealtime();

        public long now() {
            return SystemClock.elapsedRealtime() - mark;
        }
    }

    public final Clock clock = new Clock();

    public static final class Instance {
        private static final TimeSource SOURCE = new TimeSource();

        public static TimeSource getInstance() {
            return SOURCE;
        }
    }

    public void refresh() {
        clock.mark = SystemClock.elapsedRealtime();
    }
}
