package com.getui.gtc.dyc.config;

import java.util.Map;

/** Told when the config of a tag changes. */
public interface SdkCallback {
    void onConfigChanged(String tag, Map<String, String> config);
}
