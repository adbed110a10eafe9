package com.huawei.hms.scankit.core;

import android.content.res.AssetManager;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.core.T;
import com.huawei.hms.scankit.core.b;
import com.huawei.hms.scankit.core.m;
import com.huawei.hms.scankit.core.s;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;

public class ConfigCache {
    public static ConfigCache instance = new ConfigCache();
    public CacheState state = new CacheState();

    public static CacheState getState(ConfigCache cache) {
        return cache.state;
    }

    private String readAsset() {
        InputStream is = null;
        try {
            AssetManager assets = b.a().getResources().getAssets();
            is = assets.open(StringDecoder._se_v1("").intern());
            return m.a(is);
        } catch (IOException e) {
            String tag = StringDecoder._se_v1("").intern();
            String message = StringDecoder._se_v1("").intern();
            T.c(tag, message);
            return null;
        } finally {
            m.a((Closeable) is);
        }
    }

    public void refresh() {
        long timestamp = this.getTimestamp();
        long now;
        String key;
        if(timestamp == 0L) {
            now = System.currentTimeMillis();
            String data = this.readAsset();
            if(TextUtils.isEmpty(data)) {
                String tag = StringDecoder._se_v1("").intern();
                String message = StringDecoder._se_v1("").intern();
                T.c(tag, message);
                return;
            }

            key = s.a().b(((s.a) null).a);
            String digest = s.a().a(((s.a) null).b).b(data, key);
            state.setData(data);
            state.setTimestamp(now);
            state.setKey(key);
            state.setDigest(digest);
        } else {
            now = System.currentTimeMillis();
            // Recompute once the stored values are older than 12 hours
            boolean expired = now - timestamp > 43200000L;

            if(expired) {
                String data = state.data;
                key = s.a().b(((s.a) null).a);
                String digest = s.a().a(((s.a) null).b).b(data, key);
                state.setTimestamp(now);
                state.setKey(key);
                state.setDigest(digest);
            }
        }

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

    class CacheState {
        public long timestamp = 0L;
        public String data;
        public String key;
        public String digest;

        public CacheState() {
        }

        public void setTimestamp(long timestamp) {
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
