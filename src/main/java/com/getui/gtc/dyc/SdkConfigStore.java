/*
 * Keeps each tag's config map as a JSON string in shared preferences, next to a "tag@time" entry
 * holding when it was saved. Reads turn that JSON back into a map. The SdkConfig-based get fetches
 * over HTTP when the stored copy is missing or stale. Each successful save notifies the
 * CallbackRegistry listeners.
 */
package com.getui.gtc.dyc;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.dyc.logging.SdkLogger;
import com.getui.gtc.request.HttpExecutor;
import com.getui.gtc.request.HttpRequest;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Per-tag config maps kept in the preferences file {@link SdkConfig#CONFIG_FILE_NAME}. A config asked for with
 * credentials is fetched again from its endpoint once older than its ttl (12 h by default).
 */
public final class SdkConfigStore {
    /**
     * 12 hours in milliseconds: 43,200,000.
     */
    private static final long DEFAULT_TTL = 12 * 3600 * 1000L;
    private static final String TIME_SUFFIX = "@time";
    private static final SdkConfigStore instance = new SdkConfigStore();

    public static SdkConfigStore getInstance() {
        return instance;
    }

    private SharedPreferences prefs() {
        return GtcProvider.context().getSharedPreferences(SdkConfig.CONFIG_FILE_NAME, 0);
    }

    public synchronized void put(String tag, Map<String, String> config) {
        if (tag == null || config == null) {
            return;
        }
        // commit writes synchronously, so the listeners called next see the new value on disk.
        prefs().edit().putString(tag, new JSONObject(config).toString())
                .putLong(tag + TIME_SUFFIX, System.currentTimeMillis()).commit();
        CallbackRegistry.getInstance().notifyChanged(tag, config);
    }

    public synchronized Map<String, Map<String, String>> getAll() {
        Map<String, Map<String, String>> all = new HashMap<>();
        for (String tag : prefs().getAll().keySet()) {
            // Timestamp entries share the preferences file, so keys ending in "@time" are skipped.
            if (!tag.endsWith(TIME_SUFFIX)) {
                all.put(tag, get(tag));
            }
        }
        return all;
    }

    /**
     * Returns null when the tag was never saved. If the JSON fails to parse part-way, the map
     * holds only the entries read before the failure.
     */
    public synchronized Map<String, String> get(String tag) {
        String json = prefs().getString(tag, null);
        if (json == null) {
            return null;
        }
        Map<String, String> map = new HashMap<>();
        try {
            JSONObject object = new JSONObject(json);
            for (Iterator<String> it = object.keys(); it.hasNext(); ) {
                String k = it.next();
                map.put(k, object.getString(k));
            }
        } catch (Exception e) {
            SdkLogger.logWarning(e);
        }
        return map;
    }

    public Map<String, String> get(SdkConfig config) {
        String tag = config.getTag();
        // A ttl of zero or less falls back to 12 h.
        long ttl = config.getTtlMillis() > 0 ? config.getTtlMillis() : DEFAULT_TTL;
        // With no saved time the age is measured from 0, so it is always greater than the ttl and
        // a fetch is attempted.
        long age = System.currentTimeMillis() - prefs().getLong(tag + TIME_SUFFIX, 0L);
        Map<String, String> stored = get(tag);
        // A fetch needs an endpoint. The network call runs outside this object's lock, and only
        // the put afterwards is synchronized.
        if ((stored == null || age > ttl) && !TextUtils.isEmpty(config.getEndpoint())) {
            Map<String, String> fetched = HttpExecutor.execute(GtcProvider.context(), new HttpRequest.Builder()
                    .url(config.getEndpoint()).moduleName(tag).appId(config.getAppId()).build().prepare());
            if (fetched != null) {
                put(tag, fetched);
                return fetched;
            }
        }
        // When there is no endpoint or the fetch returns null, the stored copy is returned, even
        // if stale or null.
        return stored;
    }
}
