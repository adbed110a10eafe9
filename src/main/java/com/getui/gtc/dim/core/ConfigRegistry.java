/*
 * Registers DeviceInfo.scanResultReceiver when the singleton is first built, and offers two static
 * parsers that fill DeviceInfo maps from delimited text. Each input is split into entries, each
 * entry into a key and value, and entries with fewer than two parts are skipped. loadTags
 * lower-cases only the key before storing into brandPackages. loadValues lower-cases the whole
 * input, so both key and value reach customBrandAliases in lower case.
 */
package com.getui.gtc.dim.core;

import android.content.IntentFilter;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9fdfa14b;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.deviceid.DeviceInfo;
import com.getui.gtc.dim.util.LogHelper;

import java.util.HashMap;
import java.util.Map;

public final class ConfigRegistry {
    public final Map<String, Integer> entries = new HashMap<>();

    private ConfigRegistry() {

        IntentFilter intentFilter = new IntentFilter(H9fdfa14b._se_v1("").intern());
        // RECEIVER_NOT_EXPORTED exists only from API 33, so older levels use the two-argument
        // overload without export flags.
        if (android.os.Build.VERSION.SDK_INT >= 33) GtcProvider.context().registerReceiver(DeviceInfo.scanResultReceiver, intentFilter, android.content.Context.RECEIVER_NOT_EXPORTED);
        else GtcProvider.context().registerReceiver(DeviceInfo.scanResultReceiver, intentFilter);

    }

    /**
     * Parses key-value pairs into the tag map, keys lower-cased.
     */
    public static void loadTags(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }
        for (String str2 : str.split(H9fdfa14b._se_v1("").intern())) {
            String str3 = str2.trim();

            String _tTag_ = H9fdfa14b._se_v1("").intern();
            String[] split = str3.split(_tTag_);
            // Parts beyond the second are ignored: an entry splitting into "a ", " b", "c" stores
            // "a" mapped to "b" and drops "c".
            if (split.length >= 2) {
                DeviceInfo.brandPackages.put(split[0].trim().toLowerCase(), split[1].trim());
                LogHelper.logDebug(H9fdfa14b._se_v1("").intern() + split[0].trim() + _tTag_ + split[1].trim());
            }
        }
    }

    /**
     * Parses lower-cased key-value pairs into the value map.
     */
    public static void loadValues(String str) {
        if (TextUtils.isEmpty(str)) {
            return;
        }

        String split_tag_1 = H9fdfa14b._se_v1("").intern();
        // Lower-casing before the split, unlike loadTags, also lower-cases the value.
        for (String str2 : str.toLowerCase().split(split_tag_1)) {
            String str3 = str2.trim();
            String split_tag_2 = H9fdfa14b._se_v1("").intern();
            String[] split = str3.split(split_tag_2);
            if (split.length >= 2) {
                DeviceInfo.customBrandAliases.put(split[0].trim(), split[1].trim());
                LogHelper.logDebug(H9fdfa14b._se_v1("").intern() + split[0].trim() + split_tag_2 + split[1].trim());
            }
        }

    }

    public static final class InstanceHolder {
        /**
         * Creating the instance is what registers the receiver, so the first getInstance call
         * needs GtcProvider's context to be available.
         */
        private static final ConfigRegistry instance = new ConfigRegistry();

        public static ConfigRegistry getInstance() {
            return instance;
        }
    }
}
