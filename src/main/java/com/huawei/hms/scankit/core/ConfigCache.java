/*
 * Keeps a process-wide cache of an asset's text, an id from ConfigHolder's DEFAULT config, that
 * text encrypted under the id, and the time these were made. refresh loads the asset only while
 * the stored timestamp is 0. After that it leaves the data alone and, once the timestamp is over
 * 12 hours old, makes a new id and digest from the stored data. Every value lives in CacheState,
 * whose setters write through getState to the outer instance's state.
 */
package com.huawei.hms.scankit.core;

import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;


import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class ConfigCache {
    /**
     * Created eagerly when the class loads; callers reach the shared cache through this field.
     */
    public static ConfigCache instance = new ConfigCache();
    public CacheState state = new CacheState();

    public static CacheState getState(ConfigCache cache) {
        return cache.state;
    }

    /**
     * Returns the asset text, or null when opening or reading throws IOException; the stream is
     * handed to closeQuietly on every path.
     */
    private String readAsset() {
        InputStream is = null;
        try {
            AssetManager assets = AppContext.getContext().getResources().getAssets();
            is = assets.open(StringDecoder._se_v1("").intern());
            return Compressor.readStream(is);
        } catch (IOException e) {
            String tag = StringDecoder._se_v1("").intern();
            String message = StringDecoder._se_v1("").intern();
            Logger2.c(tag, message);
            return null;
        } finally {
            Compressor.closeQuietly((Closeable) is);
        }
    }

    public void refresh() {
        long timestamp = this.getTimestamp();
        long now;
        String key;
        // A zero timestamp means nothing has been stored yet, so this is the only branch that
        // reads the asset.
        if(timestamp == 0L) {
            now = System.currentTimeMillis();
            String data = this.readAsset();
            // An empty or unreadable asset leaves all state unset, so the timestamp stays 0 and
            // the next refresh tries the asset again.
            if(TextUtils.isEmpty(data)) {
                String tag = StringDecoder._se_v1("").intern();
                String message = StringDecoder._se_v1("").intern();
                Logger2.c(tag, message);
                return;
            }

            key = ConfigHolder.getInstance().generateId(ConfigHolder.Config.DEFAULT);
            String digest = ConfigHolder.getInstance().getCipher(ConfigHolder.Config.DEFAULT).encrypt(key, data);
            // The timestamp is set in the same step as data, key and digest, so a nonzero
            // timestamp means all three were set here.
            state.setData(data);
            state.setTimestamp(now);
            state.setKey(key);
            state.setDigest(digest);
        } else {
            now = System.currentTimeMillis();
            // Recompute once the stored values are older than 12 hours
            boolean expired = now - timestamp > 43200000L;

            if(expired) {
                // The asset is not read again; the same stored data is encrypted under a newly
                // generated id.
                String data = state.data;
                key = ConfigHolder.getInstance().generateId(ConfigHolder.Config.DEFAULT);
                String digest = ConfigHolder.getInstance().getCipher(ConfigHolder.Config.DEFAULT).encrypt(key, data);
                state.setTimestamp(now);
                state.setKey(key);
                state.setDigest(digest);
            }
        }

    }

    /** A device id the scene's settings give, if any. */
    public static String getCached(String scene, String eventName) {
        return EventStats.getTitle(scene, eventName);
    }

    /** Whether the scene's settings are in force (a collector is set). */
    public static boolean isCacheValid(String scene, String eventName) {
        return !EventStats.isExpired(scene, eventName);
    }

    public String getKey() {
        return state.key;
    }

    public String getDigest() {
        return state.digest;
    }

    public long getTimestamp() {
        return state.timestamp;
    }

    /**
     * An inner class, so each instance is bound to the ConfigCache that created it.
     */
    class CacheState {
        public long timestamp = 0L;
        public String data;
        public String key;
        public String digest;

        public CacheState() {
        }

        public void setTimestamp(long timestamp) {
            // Writes to the outer instance's state field, which is this object when the state was
            // built by that instance's initializer.
            ConfigCache.getState(ConfigCache.this).timestamp = timestamp;
        }

        public void setData(String data) {
            ConfigCache.getState(ConfigCache.this).data = data;
        }

        public void setKey(String key) {
            ConfigCache.getState(ConfigCache.this).key = key;
        }

        public void setDigest(String digest) {
            ConfigCache.getState(ConfigCache.this).digest = digest;
        }
    }
}
