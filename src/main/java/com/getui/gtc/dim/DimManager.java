/*
 * Serves device values through one shared instance, using three layers in turn. First an in-memory
 * map, then the DIM table, then a reflective call of a DeviceInfo getter. A fresh result from the
 * getter is written to both caches. The times each layer stays valid come from the DimRequest,
 * else from values stored with set, else the default. When every layer misses, an expired copy can
 * be returned instead if the request allows it.
 */
package com.getui.gtc.dim;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.core.CacheEntry;
import com.getui.gtc.dim.core.ConfigRegistry;
import com.getui.gtc.dim.db.CacheTable;
import com.getui.gtc.dim.db.DimDatabase;
import com.getui.gtc.dim.deviceid.DeviceInfo;
import com.getui.gtc.dim.util.LogHelper;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Cached access to the device values of {@link DeviceInfo}: a key names one of its public static getters (taking no
 * argument or a Context). A value comes from RAM, then the DIM table, then the getter, within the valid times the
 * request names or else those set by the config ({@link #set}: a name's time in ms), else 5 minutes.
 */
public final class DimManager {
    /**
     * Five minutes, which is 300,000 ms.
     */
    static final long DEFAULT_VALID_TIME = 5 * 60 * 1000L;
    private static volatile DimManager instance;
    /**
     * In-memory entries per key, each holding its value and creation time.
     */
    private final Map<String, CacheEntry> ram = new ConcurrentHashMap<>();
    /**
     * Config values, kept per group and then per name. Lookups by key search every group.
     */
    private final Map<String, Map<String, String>> settings = new ConcurrentHashMap<>();
    private final CacheTable table = new CacheTable();

    private DimManager() {
        // The table is opened before first use. A failure in the registry set-up below is only
        // logged, so creating the manager still succeeds.
        new DimDatabase().open(table);
        try {
            ConfigRegistry.InstanceHolder.getInstance();
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
    }

    public static DimManager getInstance() {
        // Double-checked locking on a volatile field, so only one manager is built.
        if (instance == null) {
            synchronized (DimManager.class) {
                if (instance == null) {
                    instance = new DimManager();
                }
            }
        }
        return instance;
    }

    public Object get(String key) {
        // Uses the Builder defaults: configured or default times, system calls allowed, no expired
        // fallback.
        return get(new DimRequest.Builder().key(key).build());
    }

    public Object get(DimRequest request) {
        String key = request.key;
        long now = System.currentTimeMillis();
        long configured = configuredTime(key);
        // Example: with no value in the request and "60000" stored under the key, an entry made 30
        // s ago is served from RAM; one made 90 s ago is not.
        long ramValid = request.ramCacheValidTime >= 0 ? request.ramCacheValidTime : configured;
        long storageValid = request.storageCacheValidTime >= 0 ? request.storageCacheValidTime : configured;

        CacheEntry cached = ram.get(key);
        if (cached != null && now - cached.createTime < ramValid) {
            return cached.value;
        }
        CacheEntry stored = table.getEntry(key);
        if (stored != null && now - stored.createTime < storageValid) {
            // The table entry is put into RAM with its original creation time, so its RAM validity
            // also counts from when it was stored.
            ram.put(key, stored);
            return stored.value;
        }
        // A null policy skips the getter. The request then falls through to the expired-copy
        // check.
        if (request.allowSysCall == AllowSysCall.ALL_ALLOW) {
            Object value = callGetter(key);
            // A null from the getter is not cached, so the next request tries the getter again.
            if (value != null) {
                ram.put(key, new CacheEntry(value, now));
                table.putEntry(key, value);
                return value;
            }
        }
        // The RAM copy is preferred over the table copy, even when both are stale.
        if (request.useExpiredCacheForReserve) {
            if (cached != null) {
                return cached.value;
            }
            if (stored != null) {
                return stored.value;
            }
        }
        return null;
    }

    /** Keeps one config value (G9: cache times in ms, policies, parameters) under its group and name. */
    public void set(String group, String name, String value) {
        if (group == null || name == null || value == null) {
            return;
        }
        Map<String, String> values = settings.get(group);
        if (values == null) {
            values = new ConcurrentHashMap<>();
            settings.put(group, values);
        }
        values.put(name, value);
    }

    private long configuredTime(String key) {
        // Returns the first numeric value found under the key in any group. Groups are searched in
        // the map's iteration order. A value that is not a number is skipped.
        for (Map<String, String> values : settings.values()) {
            String v = values.get(key);
            if (v != null) {
                try {
                    return Long.parseLong(v);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return DEFAULT_VALID_TIME;
    }

    private static Object callGetter(String key) {
        try {
            // getMethods lists only public methods. The first static match taking no argument or a
            // Context is invoked; an overload with other parameters is passed over.
            for (Method m : DeviceInfo.class.getMethods()) {
                if (!m.getName().equals(key) || !Modifier.isStatic(m.getModifiers())) {
                    continue;
                }
                Class<?>[] types = m.getParameterTypes();
                if (types.length == 0) {
                    return m.invoke(null);
                }
                if (types.length == 1 && types[0] == Context.class) {
                    // The Context comes from GtcProvider, and it may be null if the provider is
                    // not ready.
                    return m.invoke(null, GtcProvider.context());
                }
            }
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        }
        return null;
    }
}
