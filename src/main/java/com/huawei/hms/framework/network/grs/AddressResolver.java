package com.huawei.hms.framework.network.grs;

import android.text.TextUtils;

import com.huawei.hms.framework.common.Logger;

import org.json.JSONException;
import org.json.JSONObject;

/** Reads one address out of a service-address document {service: {key: address}}. */
public class AddressResolver {
    private static final String TAG = "AddressResolver";

    private AddressResolver() {
    }

    /** The address, or "" when the document, service or key is missing. */
    public static String resolveAddress(String json, String service, String key) {
        if (TextUtils.isEmpty(json)) {
            return "";
        }
        try {
            JSONObject services = new JSONObject(json);
            JSONObject addresses = services.optJSONObject(service);
            return addresses == null ? "" : addresses.optString(key, "");
        } catch (JSONException e) {
            Logger.w(TAG, "address document unreadable", e);
            return "";
        }
    }
}
