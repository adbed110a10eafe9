/*
 * Answers the fields of the upload request from the context passed to init. Signatures come from
 * ConfigHolder's digest, device values from DeviceInfo2 and ConfigResolver, and scene values from
 * EventStats. Until init is called, the context-based methods return empty strings or an empty
 * pair, and the device id falls through to DeviceIdManager.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;
import android.util.Pair;

/** Values of the upload request: signatures, device identifiers and per-scene settings. */
public class ConfigManager {
    private static final ConfigManager INSTANCE = new ConfigManager();
    private volatile Context context;

    public static ConfigManager getInstance() {
        return INSTANCE;
    }

    public void init(Context ctx) {
        this.context = ctx;
    }

    /**
     * The register signature digests deviceId followed by secret; the token signature below uses
     * the reverse order, so the two differ for the same inputs.
     */
    public String buildRegisterSignature(String deviceId, String secret) {
        return ConfigHolder.getInstance().sign(deviceId + secret);
    }

    public String buildTokenSignature(String deviceId, String secret) {
        return ConfigHolder.getInstance().sign(secret + deviceId);
    }

    public String resolveValue(String code) {
        // A null code or a missing context gives an empty string; the code serves both as the key
        // and as the third argument.
        return code == null || context == null ? "" : ConfigResolver.resolveByKey(context, code, code);
    }

    /** Mobile country and network code. */
    public Pair<String, String> getValuePair(String scene, String eventName) {
        return context == null ? new Pair<>("", "") : DeviceInfo2.getMccMnc(context);
    }

    public String getExtraValue(String scene, String eventName) {
        return context == null ? "" : ConfigResolver.resolveFromCache(context, scene, eventName);
    }

    /** The device identifier to send: IMEI, else serial, else this part's own id. */
    public FormatInfo getFormatInfo(String scene, String eventName) {
        String imei = context == null ? "" : DeviceInfo2.getImei(context);
        // A null or empty IMEI, as with a missing context, falls through to the serial and then to
        // DeviceIdManager's id.
        if (imei != null && !imei.isEmpty()) {
            return new FormatInfo(FormatInfo.Type.FORMAT_PRIMARY, imei);
        }
        String serial = context == null ? "" : DeviceInfo2.getDeviceSerial(context);
        if (serial != null && !serial.isEmpty()) {
            return new FormatInfo(FormatInfo.Type.FORMAT_SECONDARY, serial);
        }
        return new FormatInfo(FormatInfo.Type.FORMAT_ALTERNATE, DeviceIdManager.getInstance().getId());
    }

    public String getConfigValue(String scene, String eventName) {
        return EventStats.getValue(scene, eventName);
    }
}
