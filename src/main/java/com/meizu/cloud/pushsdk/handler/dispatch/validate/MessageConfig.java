/*
 * Holds a push message's raw JSON payload together with the trigger and display settings parsed
 * from it, and carries all three across processes as a Parcelable. Both the three-argument
 * constructor and parse turn the payload into a TriggerConfig and a ChannelConfig. When the
 * payload is empty or malformed, both configs are set to default instances instead. getControl and
 * getStatistics work apart from those two configs: each call parses payloadJson again.
 */
package com.meizu.cloud.pushsdk.handler.dispatch.validate;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import apkmanager.stringen.v1.H9fdfa14b;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class MessageConfig implements Parcelable {
    public static final Creator<MessageConfig> CREATOR = new Creator<MessageConfig>() {
        public MessageConfig createFromParcel(Parcel parcel) {
            return new MessageConfig(parcel);
        }

        public MessageConfig[] newArray(int size) {
            return new MessageConfig[size];
        }
    };
    private String payloadJson;
    private TriggerConfig triggerConfig;
    private ChannelConfig displayConfig;

    public MessageConfig() {
    }

    /**
     * Reads fields in the order writeToParcel writes them (payload, trigger config, display
     * config); reordering either side corrupts the restored object.
     */
    protected MessageConfig(Parcel parcel) {
        this.payloadJson = parcel.readString();
        this.triggerConfig = (TriggerConfig)parcel.readParcelable(TriggerConfig.class.getClassLoader());
        this.displayConfig = (ChannelConfig)parcel.readParcelable(ChannelConfig.class.getClassLoader());
    }

    /**
     * Sign and packageName reach the display config only when the payload parses; for an empty or
     * malformed payload both configs stay at defaults and these two arguments are dropped.
     */
    public MessageConfig(String payloadJson, String sign, String packageName) {
        this.payloadJson = payloadJson;
        if (!TextUtils.isEmpty(payloadJson)) {
            try {
                JSONObject object = new JSONObject(payloadJson);
                this.triggerConfig = TriggerConfig.fromJson(object.getJSONObject(H9fdfa14b._se_v1("").intern()));
                this.displayConfig = ChannelConfig.parseConfig(object.getJSONObject(H9fdfa14b._se_v1("").intern()));
                this.displayConfig.setSign(sign);
                this.displayConfig.setPackageName(packageName);
            } catch (JSONException e) {
                this.triggerConfig = new TriggerConfig();
                this.displayConfig = new ChannelConfig();
                String message = H9fdfa14b._se_v1("").intern() + e.getMessage();
                DebugLogger.e(H9fdfa14b._se_v1("").intern(), message);
            }
        } else {
            this.triggerConfig = new TriggerConfig();
            this.displayConfig = new ChannelConfig();
        }

    }

    /**
     * Unlike the constructor, this catches any Exception and never sets a sign or package name. On
     * failure both configs are replaced by fresh defaults, even if the trigger part had already
     * parsed.
     */
    public static MessageConfig parse(String json) {
        MessageConfig config = new MessageConfig();
        config.payloadJson = json;

        try {
            JSONObject object = new JSONObject(json);
            config.setTriggerConfig(TriggerConfig.fromJson(object.getJSONObject(H9fdfa14b._se_v1("").intern())));
            config.setDisplayConfig(ChannelConfig.parseConfig(object.getJSONObject(H9fdfa14b._se_v1("").intern())));
        } catch (Exception e) {
            String message = H9fdfa14b._se_v1("").intern() + e.getMessage();
            DebugLogger.e(H9fdfa14b._se_v1("").intern(), message);
            config.setDisplayConfig(new ChannelConfig());
            config.setTriggerConfig(new TriggerConfig());
        }

        return config;
    }

    public TriggerConfig getTriggerConfig() {
        return this.triggerConfig;
    }

    public void setTriggerConfig(TriggerConfig triggerConfig) {
        this.triggerConfig = triggerConfig;
    }

    public void setDisplayConfig(ChannelConfig displayConfig) {
        this.displayConfig = displayConfig;
    }

    public ChannelConfig getDisplayConfig() {
        return this.displayConfig;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return H9fdfa14b._se_v1("").intern() + this.payloadJson + "" + H9fdfa14b._se_v1("").intern() + this.triggerConfig + H9fdfa14b._se_v1("").intern() + this.displayConfig + "";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(this.payloadJson);
        parcel.writeParcelable(this.triggerConfig, flags);
        parcel.writeParcelable(this.displayConfig, flags);
    }

    /** The message's control part ({"control": {"type": n}}), null when it has none. */
    public Control getControl() {
        JSONObject control = part("control");
        // optInt gives 0 when the part exists without a numeric type: {"control":{}} yields type
        // 0, while {"control":{"type":2}} yields 2.
        return control == null ? null : new Control(control.optInt("type"));
    }

    /** The message's statistics part ({"statistics": {...}}); its values are null when it has none. */
    public Statistics getStatistics() {
        JSONObject statistics = part("statistics");
        // An empty JSONObject stands in for a missing part, so the Statistics getters return null
        // instead of failing.
        return new Statistics(statistics == null ? new JSONObject() : statistics);
    }

    /**
     * Returns null for a null or empty payload, malformed JSON, or a part that is absent or not a
     * JSON object.
     */
    private JSONObject part(String name) {
        try {
            return TextUtils.isEmpty(payloadJson) ? null : new JSONObject(payloadJson).optJSONObject(name);
        } catch (JSONException e) {
            return null;
        }
    }

    public static class Control {
        private final int controlType;

        Control(int controlType) {
            this.controlType = controlType;
        }

        public int getControlType() {
            return controlType;
        }
    }

    public static class Statistics {
        private final JSONObject values;

        Statistics(JSONObject values) {
            this.values = values;
        }

        public String getDeviceId() {
            // The null fallback applies to a missing key; other values come back as text, so
            // "seqId": 7 gives "7".
            return values.optString("deviceId", null);
        }

        public String getTaskId() {
            return values.optString("taskId", null);
        }

        public String getSeqId() {
            return values.optString("seqId", null);
        }

        public String getPushTimestamp() {
            return values.optString("pushTimestamp", null);
        }
    }
}
