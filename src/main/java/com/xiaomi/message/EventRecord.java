/*
 * An event record that adds an event name, a code, a timestamp and a detail text to the shared
 * fields that StatsRecord serializes.
 */
package com.xiaomi.message;

import apkmanager.stringen.v1.H9fdfa14b;

import com.xiaomi.channel.commonutils.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class EventRecord extends StatsRecord {
    public int code;
    public String detail;
    public String event;
    public long timestamp;

    @Override // com.xiaomi.message.StatsRecord
    public final JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            // A null from the base class means its serialization failed, and that failure is
            // passed up unchanged.
            if (json == null) {
                return null;
            }
            json.put(H9fdfa14b._se_v1("").intern(), this.event);
            json.put(H9fdfa14b._se_v1("").intern(), this.code);
            json.put(H9fdfa14b._se_v1("").intern(), this.timestamp);
            // A null detail is written as an empty string, so the key is always present in the
            // output.
            json.put(H9fdfa14b._se_v1("").intern(), this.detail != null ? this.detail : "");
            return json;
        } catch (JSONException e) {
            Logger.log(e);
            return null;
        }
    }

    @Override // com.xiaomi.message.StatsRecord
    public final String toJsonString() {
        return super.toJsonString();
    }
}
