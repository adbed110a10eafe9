/*
 * Hands out UrlProvider instances and caches one per non-empty key in a concurrent map. A null or
 * empty key gets a new, uncached PackageNameResolver on each call. One specific key maps to
 * AssetUrlProvider, and any other key maps to PackageNameResolver.
 */
package com.huawei.updatesdk.resolver;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ResolverFactory {
    private static final Map<String, UrlProvider> handlers = new ConcurrentHashMap<>();

    public static UrlProvider getHandler(String cacheKey) {
        if (TextUtils.isEmpty(cacheKey)) {
            return new PackageNameResolver();
        }
        if (handlers.containsKey(cacheKey)) {
            return handlers.get(cacheKey);
        }

        handlers.put(
                cacheKey,
                StringDecoder._se_v1("").intern().equals(cacheKey) ? new AssetUrlProvider() : new PackageNameResolver()
        );
        return handlers.get(cacheKey);
    }
}
