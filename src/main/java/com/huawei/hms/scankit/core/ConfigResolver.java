/*
 * Resolves configuration strings in layers: a non-empty value from ConfigCache or EventStats wins;
 * otherwise a value is derived from the device or the manifest and saved in the SettingsStore held
 * by Registry, so later calls can read it back. resolveByKey accepts only four known default
 * values and sends each to resolveFromStore; any other value is logged and gives an empty string.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.hms.scankit.p.l;

public abstract class ConfigResolver {
    public static String resolveFromCache(Context context, String key, String defaultValue) {
        // The cache is queried twice, once to test and once to return. An empty cached value falls
        // through to resolveFromSettings.
        if (!TextUtils.isEmpty(ConfigCache.getCached(key, defaultValue))) {
            return ConfigCache.getCached(key, defaultValue);
        }
        Logger2.info(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        return resolveFromSettings(context, key, defaultValue);
    }

    public static String resolveByKey(Context context, String key, String defaultValue) {
        // defaultValue must be non-null, since equals is called on it. All four accepted values
        // take the same path.
        if (defaultValue.equals(StringDecoder.decode("").intern())) {
            return resolveFromStore(context, key, defaultValue);
        } else if (defaultValue.equals(StringDecoder.decode("").intern())) {
            return resolveFromStore(context, key, defaultValue);
        } else if (defaultValue.equals(StringDecoder.decode("").intern())) {
            return resolveFromStore(context, key, defaultValue);
        } else if (defaultValue.equals(StringDecoder.decode("").intern())) {
            return resolveFromStore(context, key, defaultValue);
        } else {
            String tag = StringDecoder.decode("").intern();
            String errMsg = StringDecoder.decode("").intern() + defaultValue;
            Logger2.error(tag, errMsg);
            return "";
        }
    }

    public static String resolveFromSettings(Context context, String key, String defaultValue) {
        // Only when the cache reports the key as valid does it fetch the Android ID, and only when
        // AppContext has none yet; it then saves that ID to the settings store and returns
        // whatever AppContext reports.
        if (ConfigCache.isCacheValid(key, defaultValue)) {
            if (TextUtils.isEmpty(AppContext.getAndroidId())) {
                String androidid = AppInfoUtils.getAndroidId(context);
                Registry.getInstance().getSettingsStore().saveAndroidId(androidid);
            }

            return AppContext.getAndroidId();
        } else {
            return "";
        }
    }

    public static String resolveFromStore(Context context, String key, String defaultValue) {
        // A non-empty EventStats category wins. Otherwise the store is filled from manifest
        // meta-data only while it is empty.
        if (!TextUtils.isEmpty(EventStats.getCategory(key, defaultValue))) {
            return EventStats.getCategory(key, defaultValue);
        } else {
            SettingsStore settingsStore = Registry.getInstance().getSettingsStore();
            if (TextUtils.isEmpty(settingsStore.getValue())) {
                String metaValue = AppInfoUtils.getMetaDataString(context);
                // The meta-data value is saved only if l.a accepts it with a limit of 256;
                // otherwise an empty string is stored, so the next call reads the meta-data again.
                settingsStore.putValue(l.a(StringDecoder.decode("").intern(), metaValue, 256) ? metaValue : "");
            }

            return settingsStore.getValue();
        }
    }
}
