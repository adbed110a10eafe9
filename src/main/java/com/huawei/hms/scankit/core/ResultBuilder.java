package com.huawei.hms.scankit.core;

import android.util.Pair;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;
import java.util.Map;

public class ResultBuilder extends RequestFactory {
    public static JsonPayload buildResult(List<ScanLogEntry> entries, String category, String action,
                                          String label, String key) {
        Logger2.info(StringDecoder.decode(
                "").intern(), StringDecoder.decode("").intern());
        JsonPayload payload = loadCachedConfig();
        if (payload == null) {
            return null;
        }
        payload.setHeader(buildHeader(ConfigCache.instance.getDigest(), category, action, label));
        payload.setFooter(buildFormat(category, action));
        payload.setBody(buildMetadata(action, category, key));
        payload.setExtra(EventStats.getText(category, action));
        payload.setItems(entries);
        return payload;
    }

    public static AuthRequest buildHeader(String category, String action, String label, String key) {
        AuthRequest request = createAuthRequest(category, action, label, key);
        String code = EventStats.getCode(action, label);
        String signature = ConfigManager.getInstance().resolveValue(code);
        long timestamp = System.currentTimeMillis();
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

    public static EventData buildFormat(String category, String action) {
        EventData eventData = createSignedRequest(category, action);
        FormatInfo formatInfo = ConfigManager.getInstance().getFormatInfo(category, action);
        eventData.setResolvedValue(ConfigManager.getInstance().resolveValue(EventStats.getCode(category, action)));
        eventData.setCategory(EventStats.getCategory(category, action));
        eventData.setConfigValue(ConfigManager.getInstance().getConfigValue(category, action));
        switch (formatInfo.getType()) {
            case FORMAT_ALTERNATE:
                eventData.setAlternateFormat(formatInfo.getValue());
                break;
            case FORMAT_PRIMARY:
                eventData.setPrimaryFormat(formatInfo.getValue());
                break;
            case FORMAT_SECONDARY:
                eventData.setSecondaryFormat(formatInfo.getValue());
                break;
            default:
                break;
        }

        return eventData;
    }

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
