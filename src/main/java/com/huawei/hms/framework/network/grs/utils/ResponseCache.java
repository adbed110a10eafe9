/*
 * Process-wide cache of entries that each record a start time and a lifetime in milliseconds.
 * Callers store entries by key with putEntry, read them back with getEntry, and check freshness
 * themselves with isValid. Entries are not removed on expiry.
 */
package com.huawei.hms.framework.network.grs.utils;

import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResponseCache {
    /**
     * The map is static and shared across all callers. It is a ConcurrentHashMap so that
     * concurrent get and put calls need no extra locking. Nothing in this class removes entries.
     */
    private static Map<String, CacheEntry> cache = new ConcurrentHashMap<String, CacheEntry>(16);

    public static CacheEntry getEntry(String key) {
        Logger.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + cache.size());
        // Returns null for an unknown key, and also returns expired entries without checking them.
        CacheEntry result = cache.get(key);
        Logger.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + cache.size());
        return result;

    }


    public static void putEntry(String key, CacheEntry newCache) {
        Logger.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + cache.size());
        // A second put for the same key replaces the earlier entry.
        cache.put(key, newCache);
        Logger.v(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + cache.size());
    }

    public static class CacheEntry {
        // unit is millisecond
        private long durationMillis;
        // startTime
        private long timestampMillis;

        public CacheEntry(long duration, long timestamp) {
            durationMillis = duration;
            timestampMillis = timestamp;
        }

        public boolean isValid() {
            // elapsedRealtime counts from boot, so the timestamp must come from the same clock.
            // For example, a timestamp of 1000 with a duration of 500 stays valid up to and
            // including 1500.
            return (SystemClock.elapsedRealtime() - timestampMillis) <= durationMillis;
        }
    }
}
