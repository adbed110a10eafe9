/*
 * A performance sample that adds its type, a value and a time to the shared fields from
 * StatsRecord.
 */
package com.xiaomi.message;

import apkmanager.stringen.v1.H9fdfa14b;

import com.xiaomi.channel.commonutils.logger.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public final class PerfRecord extends StatsRecord {
    /**
     * Both fields default to -1 for unset, and StatsManager.perfCount adds value as-is, so an
     * unset value lowers the sum.
     */
    public long time = -1;
    public long value = -1;

    @Override // com.xiaomi.message.StatsRecord
    public final JSONObject toJson() {
        try {
            JSONObject json = super.toJson();
            if (json == null) {
                return null;
            }
            json.put(H9fdfa14b._se_v1("").intern(), this.type);
            json.put(H9fdfa14b._se_v1("").intern(), this.value);
            json.put(H9fdfa14b._se_v1("").intern(), this.time);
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
