/*
 * One process-wide StatsManager owns a single ConnectStats. Its onConnectStart counts each
 * connection attempt and stamps that attempt's wall-clock start in milliseconds, and atomics let
 * several threads record without locking.
 */
package com.igexin.push.stats;

import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

// Counters of the push connection.
public final class StatsManager {
    public static final class ConnectStats {
        public final AtomicInteger attempts = new AtomicInteger();
        public final AtomicLong lastStart = new AtomicLong();

        public void onConnectStart() {
            attempts.incrementAndGet();
            lastStart.set(System.currentTimeMillis());
        }
    }

    private static final StatsManager INSTANCE = new StatsManager();
    private final ConnectStats connectStats = new ConnectStats();

    public static StatsManager getInstance() {
        return INSTANCE;
    }

    /**
     * Returns the same ConnectStats on every call, so counts build up across the whole process.
     */
    public ConnectStats getConnectStats() {
        return connectStats;
    }
}
