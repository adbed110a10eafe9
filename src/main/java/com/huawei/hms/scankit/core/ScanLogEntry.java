package com.huawei.hms.scankit.core;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import org.json.JSONException;
import org.json.JSONObject;

public class ScanLogEntry implements JsonSerializable {
    public String appId;
    public String apiKey;
    public String extraJson;
    public String packageName;
    public String version;
    public String version2;

    @Override
    public JSONObject toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put(StringDecoder.decode("").intern(), this.appId);
        json.put(StringDecoder.decode("").intern(), this.packageName);
        json.put(StringDecoder.decode("").intern(), this.apiKey);
        json.put(StringDecoder.decode("").intern(), this.version);
        json.put(StringDecoder.decode("").intern(), this.version2);
        if (TextUtils.isEmpty(this.extraJson)) {
            return json;
        }
        json.put(StringDecoder.decode("").intern(), new JSONObject(this.extraJson));
        return json;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void parseJson(JSONObject json) {
        if (json != null) {
            this.apiKey = json.optString(StringDecoder.decode("").intern());
            this.extraJson = json.optString(StringDecoder.decode("").intern());
            String id = DeviceIdManager.getInstance().getId();
            this.extraJson = ConfigHolder.getInstance().getCipher(ConfigHolder.Config.DEFAULT).decrypt(id, this.extraJson);
            this.appId = json.optString(StringDecoder.decode("").intern());
            this.packageName = json.optString(StringDecoder.decode("").intern());
            this.version = json.optString(StringDecoder.decode("").intern());
            this.version2 = json.optString(StringDecoder.decode("").intern());
        }
    }

    public String getAppId() {
        return this.appId;
    }

    public void setApiKey(String apiKey) {
        this.apiKey = apiKey;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setExtraJson(String extraJson) {
        this.extraJson = extraJson;
    }

    public JSONObject toEncryptedJson() throws JSONException {
        JSONObject json = toJson();
        if (json == null) {
            return null;
        }
        String id = DeviceIdManager.getInstance().getId();
        json.put(StringDecoder.decode("").intern(), ConfigHolder.getInstance().getCipher(ConfigHolder.Config.DEFAULT).encrypt(id, this.extraJson));
        return json;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersion2(String version2) {
        this.version2 = version2;
    }
}
