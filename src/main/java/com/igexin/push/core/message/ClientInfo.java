/*
 * Gathers app and device identity into one object and serializes it as a JSON string. The
 * constructor copies app keys, channel, SDK details and names from CoreConstants, builds the app
 * tag and OS version, and stamps the creation time. toJson writes those fields, with null ones as
 * empty strings. It adds values read at call time from DeviceInfo, AppContext, PushSdkChecker and
 * CoreConstants, then nests the result inside an outer object that carries the timestamp.
 */
package com.igexin.push.core.message;

import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.PushConsts;

import org.json.JSONException;
import org.json.JSONObject;

public final class ClientInfo {
    public String appId;
    public String appKey;

    /**
     * Values from CoreConstants are read once here, so later reassignments of those constants do
     * not reach an existing instance.
     */
    public ClientInfo() {
        this.appTag = StringDecoder.decode("").intern();
        // The separator and suffix are appended only when CoreConstants.appTagSuffix is non-null.
        // Otherwise appTag is the base value alone.
        if (CoreConstants.appTagSuffix != null) {
            this.appTag = this.appTag
                    + StringDecoder.decode("").intern()
                    + CoreConstants.appTagSuffix;
        }
        this.pushToken = StringDecoder.decode("").intern();
        this.appId = CoreConstants.appId;
        this.appKey = CoreConstants.appKey;
        this.appSecret = CoreConstants.appSecret;
        this.channel = CoreConstants.channel;
        this.imei = StringDecoder.decode("").intern();
        StringBuilder stringBuilder = new StringBuilder(StringDecoder.decode("").intern());
        // osVersion is a fixed prefix followed by the platform release string from
        // Build.VERSION.RELEASE.
        this.osVersion = stringBuilder.append(Build.VERSION.RELEASE).toString();
        this.userAgent = StringDecoder.decode("").intern();
        this.sdkVersion = CoreConstants.sdkVersion;
        // The time is taken at construction, not at serialization. toJson sends this stored value
        // in the outer object.
        this.timestamp = System.currentTimeMillis();
        this.sdkType = CoreConstants.sdkType;
        this.appName = CoreConstants.appName;
        this.packageName = CoreConstants.packageName;
    }

    public String appName;
    public String appSecret;
    public String appTag;
    public String channel;
    public String clientId;
    public String imei;
    public String osVersion;
    public String packageName;
    public String pushToken;
    public String sdkType;
    public String sdkVersion;
    public long timestamp;
    public String userAgent;

    /**
     * Throws JSONException if a put fails. Each instance string is null-checked before it is put,
     * so a missing value is sent as an empty string and its key stays present.
     */
    private static String toJson(ClientInfo clientInfo) throws JSONException {
        JSONObject json = new JSONObject();
        String chan = clientInfo.channel != null ? clientInfo.channel : "";
        String key = StringDecoder.decode("").intern();
        json.put(key, chan);
        String appId = clientInfo.appId != null ? clientInfo.appId : "";
        json.put(StringDecoder.decode("").intern(), appId);
        String appKey = clientInfo.appKey != null ? clientInfo.appKey : "";
        json.put(StringDecoder.decode("").intern(), appKey);
        String appSecret = clientInfo.appSecret != null ? clientInfo.appSecret : "";
        json.put(StringDecoder.decode("").intern(), appSecret);
        String pushToken = clientInfo.pushToken != null ? clientInfo.pushToken : "";
        json.put(StringDecoder.decode("").intern(), pushToken);
        String appTag = clientInfo.appTag != null ? clientInfo.appTag : "";
        json.put(StringDecoder.decode("").intern(), appTag);
        json.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        String ua = clientInfo.userAgent != null ? clientInfo.userAgent : "";
        json.put(StringDecoder.decode("").intern(), ua);
        StringBuilder sdkVerBuilder = new StringBuilder(StringDecoder.decode("").intern());
        // The SDK version always carries a constant prefix, so a null sdkVersion yields the prefix
        // alone.
        String sdkVer = sdkVerBuilder.append(clientInfo.sdkVersion != null ? clientInfo.sdkVersion : "").toString();
        json.put(StringDecoder.decode("").intern(), sdkVer);
        String sdkType = clientInfo.sdkType != null ? clientInfo.sdkType : "";
        json.put(StringDecoder.decode("").intern(), sdkType);
        String appName = clientInfo.appName != null ? clientInfo.appName : "";
        json.put(StringDecoder.decode("").intern(), appName);
        String osVer = clientInfo.osVersion != null ? clientInfo.osVersion : "";
        json.put(StringDecoder.decode("").intern(), osVer);
        json.put(StringDecoder.decode("").intern(),
                 clientInfo.clientId != null ? clientInfo.clientId : "");
        // These values come from DeviceInfo at call time, not from fields of this instance.
        String imei = com.igexin.push.util.DeviceInfo.getCachedValue5();
        json.put(StringDecoder.decode("").intern(), imei);
        String mac = com.igexin.push.util.DeviceInfo.getCachedValue6();
        json.put(StringDecoder.decode("").intern(), mac);
        // TextUtils.isEmpty turns both null and an empty packageName into an empty string.
        String pkg = !TextUtils.isEmpty(clientInfo.packageName) ? clientInfo.packageName : "";
        json.put(StringDecoder.decode("").intern(), pkg);
        String openId = CoreConstants.openId != null ? CoreConstants.openId : "";
        json.put(StringDecoder.decode("").intern(), openId);
        String simName = com.igexin.push.core.AppContext.Holder.getInstance()
                .resolve(CoreConstants.context).getName();
        // The name is written only when it differs from PushConsts.defaultServiceName, so the
        // default service adds no key.
        if (!PushConsts.defaultServiceName.equals(simName)) {
            json.put(StringDecoder.decode("").intern(), simName);
        }
        com.igexin.push.core.AppContext.Holder.getInstance();
        String oaid = com.igexin.push.core.AppContext.getIdentifier(CoreConstants.context);
        json.put(StringDecoder.decode("").intern(), oaid);
        // Sent as the integer 1 or 0, not as a JSON boolean.
        int notifyEnabled = com.igexin.push.util.PushSdkChecker.isNotificationEnabled(CoreConstants.context) ? 1 : 0;
        json.put(StringDecoder.decode("").intern(), notifyEnabled);
        String config = com.igexin.base.codec.ByteCodec.encodeString(CoreConstants.configString, "");
        // replaceAll treats the decoded pattern as a regular expression and removes every match
        // from the encoded config string.
        String config2 = config.replaceAll(StringDecoder.decode("").intern(), "");
        json.put(StringDecoder.decode("").intern(), config2);
        // Outer envelope: header fields plus the client fields under an empty key
        JSONObject wrap = new JSONObject();
        wrap.put(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        // The stored creation time in milliseconds is sent as a decimal string, not as a number.
        String ts = String.valueOf(clientInfo.timestamp);
        wrap.put(StringDecoder.decode("").intern(), ts);
        wrap.put("", json);
        return wrap.toString();
    }
}
