/*
 * The base statistics record. It holds app and session fields set by callers, plus an OS version
 * and a device id captured when the record is built, and serializes them to JSON for the
 * subclasses to extend.
 */
package com.xiaomi.message;

import android.os.Build;

import apkmanager.stringen.v1.H9fdfa14b;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.ib;

import org.json.JSONException;
import org.json.JSONObject;

public class StatsRecord {
    public String appPackage;
    public String appVersionName;
    public int category;
    private String deviceId;
    private String osVersion;
    public String sessionId;
    public int type;
    public int appVersionCode = 0;
    public StatsRecord() {
        this.osVersion = null;
        this.deviceId = null;
        // The OS version joins the release and incremental build strings with a fixed separator.
        this.osVersion = Build.VERSION.RELEASE + H9fdfa14b._se_v1("").intern() + Build.VERSION.INCREMENTAL;
        this.deviceId = ib.c();
    }

    /**
     * This returns null instead of throwing when a put fails; subclasses check for that null
     * before adding their own keys.
     */
    public JSONObject toJson() {
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put(H9fdfa14b._se_v1("").intern(), this.category);
            jSONObject.put(H9fdfa14b._se_v1("").intern(), this.appVersionCode);
            jSONObject.put(H9fdfa14b._se_v1("").intern(), this.appPackage);
            jSONObject.put(H9fdfa14b._se_v1("").intern(), this.osVersion);
            jSONObject.put(H9fdfa14b._se_v1("").intern(), this.deviceId);
            jSONObject.put(H9fdfa14b._se_v1("").intern(), this.appVersionName);
            jSONObject.put(H9fdfa14b._se_v1("").intern(), this.sessionId);
            return jSONObject;
        } catch (JSONException e) {
            Logger.log(e);
            return null;
        }
    }

    public String toJsonString() {
        JSONObject json = toJson();
        // Failed serialization is turned into an empty string, so callers never get null here.
        return json == null ? "" : json.toString();
    }
}
