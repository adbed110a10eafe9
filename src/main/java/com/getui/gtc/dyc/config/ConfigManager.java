/*
 * Static entry points for saving and reading per-tag configuration maps and for adding or removing
 * callbacks. Every method first hands the given context to GtcProvider when running outside the
 * main process, then delegates to the SdkConfigStore or CallbackRegistry singleton. getConfig
 * alone checks the SdkConfig before the lookup and returns null if any required field is empty.
 */
package com.getui.gtc.dyc.config;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.CommonUtil;
import com.getui.gtc.dyc.CallbackRegistry;
import com.getui.gtc.dyc.SdkConfigStore;
import com.getui.gtc.dyc.logging.SdkLogger;

import java.util.Map;

public class ConfigManager {

    public static void saveConfig(Context context, String tag, Map<String, String> config) {
        // In the main process the context is not set here; elsewhere it is set on each call,
        // before the singleton is reached.
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        SdkConfigStore.getInstance().put(tag, config);
    }

    public static Map<String, Map<String, String>> getAllConfigs(Context context) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        return SdkConfigStore.getInstance().getAll();
    }

    public static void registerCallback(Context context, SdkCallback callback) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        CallbackRegistry.getInstance().register(callback);
    }

    public static void unregisterCallback(Context context, SdkCallback callback) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        CallbackRegistry.getInstance().unregister(callback);
    }

    public static Map<String, String> getConfig(Context context, SdkConfig config) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        // config must not be null, since isConfigValid calls its getters directly.
        if (!isConfigValid(config)) {
            return null;
        }

        return SdkConfigStore.getInstance().get(config);
    }

    public static Map<String, String> getConfigByName(Context context, String tag) {
        if (!CommonUtil.isMainProcess()) {
            GtcProvider.setContext(context);
        }

        return SdkConfigStore.getInstance().get(tag);
    }

    /**
     * Runs all four checks without stopping at the first, so every empty field among appId,
     * appKey, appSecret and tag is logged; TextUtils.isEmpty treats null and zero-length strings
     * alike.
     */
    private static boolean isConfigValid(SdkConfig config) {
        boolean result = true;

        if (TextUtils.isEmpty(config.getAppId())) {
            SdkLogger.logError(StringDecoder.decode("").intern() + config.getTag());
            result = false;
        }

        if (TextUtils.isEmpty(config.getAppKey())) {
            SdkLogger.logError(StringDecoder.decode("").intern() + config.getTag());
            result = false;
        }

        if (TextUtils.isEmpty(config.getAppSecret())) {
            SdkLogger.logError(StringDecoder.decode("").intern() + config.getTag());
            result = false;
        }

        if (TextUtils.isEmpty(config.getTag())) {
            SdkLogger.logError(StringDecoder.decode("").intern() + config.getTag());
            result = false;
        }

        return result;
    }

}
