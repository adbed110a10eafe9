/*
 * Turns a Bundle of event values into a ReportMap and hands it to ReportManager, but only when a
 * bundle is present and isTrackingAllowed permits it. One known key holding an Integer is first
 * replaced by its name from AppInfoCollector.getKeyName. Every entry is then converted to a
 * string, and any exception is logged instead of thrown.
 */
package com.huawei.hms.scankit.core;

import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.scankit.util.LogUtil;

public final class EventReporter extends AppInfoCollector {

    public EventReporter() {
        super(null, DynamicModuleInitializer.getContext());
    }

    public void readBundleValue(Bundle bundleValue) {
        String tag = StringDecoder._se_v1("").intern();
        String key = StringDecoder._se_v1("").intern();
        if (bundleValue == null || !isTrackingAllowed()) {
            return;
        }
        ReportMap eventParams;
        try {
            // The conversion rewrites the bundle in place, so afterwards the caller's bundle holds
            // a string under this key.
            if (bundleValue.containsKey(key) && bundleValue.get(key) instanceof Integer) {
                bundleValue.putString(key, AppInfoCollector.getKeyName(bundleValue.getInt(key)));
            }

            eventParams = new ReportMap(this);
            for (String keyBundle : bundleValue.keySet()) {
                // String.valueOf turns a null entry into the text "null" instead of skipping it.
                eventParams.put(keyBundle, String.valueOf(bundleValue.get(keyBundle)));
            }
            ReportManager.getInstance().report(StringDecoder._se_v1("").intern(), eventParams);
        } catch (RuntimeException re) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern());
        } catch (Exception e) {
            LogUtil.error(tag, StringDecoder._se_v1("").intern());
        }
    }
}
