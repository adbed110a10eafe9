package com.huawei.hms.framework.network.grs.b;

import android.content.Context;

import com.huawei.hms.framework.network.grs.loader.GrsLocalLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The local-config loader under its short names, for the array-format parser: the app part {@link #a(String)}, the
 * country groups {@link #b(String)} and the services {@link #e(String)} are the loader's asset, cache and fallback
 * checks; the short fields are handed to the loader's fields as each part is read.
 */
public abstract class a extends GrsLocalLoader {
    protected com.huawei.hms.framework.network.grs.local.model.a a;
    protected List<com.huawei.hms.framework.network.grs.local.model.b> b;
    protected boolean d;
    protected boolean e;

    /** Reads the named asset and the matching ones; 0 when the config was read. */
    public int a(String fileName, Context context, boolean reload) {
        detailed = e;
        int result = checkAndLoad(fileName, context, reload);
        loaded = result == 0;
        return result;
    }

    public abstract int a(String config);

    public abstract int b(String config);

    public abstract int e(String config);

    /** Reads service entries into the config. */
    protected void b(JSONArray services) throws JSONException {
        serviceMap = a;
        parseServices(services);
    }

    /** Reads a services document into the config. */
    public int d(String config) {
        if (a != null) {
            serviceMap = a;
        }
        return parseServiceJson(config);
    }

    @Override
    public int checkAssetConfig(String config) {
        int result = a(config);
        serviceMap = a;
        return result;
    }

    @Override
    public int checkCacheConfig(String config) {
        int result = b(config);
        countryGroups = b == null ? null : new ArrayList<>(b);
        return result;
    }

    @Override
    public int checkFallbackConfig(String config) {
        return e(config);
    }
}
