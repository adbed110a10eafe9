package com.igexin.push.config;

import org.json.JSONObject;

// Applies a remote config JSON to PushConfig2: each known key sets its field.
public final class ConfigUpdater {
    private ConfigUpdater() {
    }

    public static void apply(String json, boolean fromServer) {
        try {
            JSONObject o = new JSONObject(json);
            PushConfig2.timeout = o.optInt("timeout", PushConfig2.timeout);
            PushConfig2.maxDataSizeKb = o.optInt("maxDataSizeKb", PushConfig2.maxDataSizeKb);
            PushConfig2.pollingInterval = o.optLong("pollingInterval", PushConfig2.pollingInterval);
            PushConfig2.enableReport = o.optBoolean("enableReport", PushConfig2.enableReport);
            PushConfig2.feedbackEnabled = o.optBoolean("feedbackEnabled", PushConfig2.feedbackEnabled);
            PushConfig2.pollMode = o.optInt("pollMode", PushConfig2.pollMode);
            PushConfig2.maxRetry = o.optInt("maxRetry", PushConfig2.maxRetry);
            PushConfig2.sdkDeadline = o.optLong("sdkDeadline", PushConfig2.sdkDeadline);
            if (fromServer) {
                PushConfig.getInstance().configJson = json;
            }
        } catch (Exception e) {
        }
    }
}
