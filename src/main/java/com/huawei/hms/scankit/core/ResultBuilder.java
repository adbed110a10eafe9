/*
 * Builds request payloads from cached configuration, EventStats and ConfigManager lookups.
 * buildResult returns null when no cached payload exists. Otherwise it attaches, in order, the
 * header, format data, metadata, event text and the given entries to that one object. buildHeader
 * signs a sign prefix, the resolved value and the current time. It stores that same timestamp on
 * the request.
 */
package com.huawei.hms.scankit.core;

import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.hms.scankit.p.la;

import java.util.List;
import java.util.Map;

public class ResultBuilder extends RequestFactory {
    public static K buildResult(List<ScanLogEntry> entries, String category, String action,
                                          String label, String key) {
        Logger2.info(StringDecoder.decode(
                "").intern(), StringDecoder.decode("").intern());
        K payload = loadCachedConfig();
        if (payload == null) {
            return null;
        }
        // The ConfigCache digest fills buildHeader's category slot, so category, action and label
        // each move one position right.
        payload.a(buildHeader(ConfigCache.instance.getDigest(), category, action, label));
        payload.a(buildFormat(category, action));
        // Passes action as buildMetadata's category parameter and category as its action
        // parameter.
        payload.a(buildMetadata(action, category, key));
        payload.a(EventStats.getText(category, action));
        payload.a(entries);
        return payload;
    }

    public static AuthRequest buildHeader(String category, String action, String label, String key) {
        AuthRequest request = createAuthRequest(category, action, label, key);
        String code = EventStats.getCode(action, label);
        String signature = ConfigManager.getInstance().resolveValue(code);
        long timestamp = System.currentTimeMillis();
        // The timestamp sent on the request is the same one included in the signed string.
        String data = AppContext.getSignPrefix() + signature + timestamp;
        String result = ConfigHolder.getInstance().sign(data);
        request.setTimestamp(String.valueOf(timestamp));
        request.setSignature(result);
        return request;
    }

    public static MetaResult buildMetadata(String category, String action, String label) {
        MetaResult result = createTokenRequest(category, action, label);
        Pair<String, String> pair = ConfigManager.getInstance().getValuePair(action, category);
        result.setPrimaryValue(pair.first);
        result.setSecondaryValue(pair.second);
        result.setDisplayVersion(AppInfoUtils.getDisplayVersion());
        result.setExtraValue(ConfigManager.getInstance().getExtraValue(action, category));
        return result;
    }

    /**
     * Fills the common fields and then one slot chosen by the format type. Any type outside the
     * three listed cases leaves all three slots unset.
     */
    public static la buildFormat(String category, String action) {
        la eventData = createSignedRequest(category, action);
        FormatInfo formatInfo = ConfigManager.getInstance().getFormatInfo(category, action);
        eventData.g(ConfigManager.getInstance().resolveValue(EventStats.getCode(category, action)));
        eventData.f(EventStats.getCategory(category, action));
        eventData.b(ConfigManager.getInstance().getConfigValue(category, action));
        switch (formatInfo.getType()) {
            case FORMAT_ALTERNATE:
                eventData.c(formatInfo.getValue());
                break;
            case FORMAT_PRIMARY:
                eventData.d(formatInfo.getValue());
                break;
            case FORMAT_SECONDARY:
                eventData.e(formatInfo.getValue());
                break;
            default:
                break;
        }

        return eventData;
    }

    /**
     * Extras from EventStats are merged over the device info, and putAll makes them win on
     * duplicate keys. With no extras, the device info is returned alone.
     */
    public static Map<String, String> collectParams(String category, String action, String label) {
        Map<String, String> data = buildDeviceInfo(category, label);
        Map<String, String> stats = EventStats.getExtras(category, action);
        if (stats == null) {
            return data;
        } else {
            data.putAll(stats);
            return data;
        }
    }

}
