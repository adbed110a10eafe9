/*
 * Holds a channel's push settings parsed from JSON (priority, enabled flag, tag list), together
 * with the raw JSON text and a MessageConfig built from an activity, task id and message id. The
 * public constructor parses the JSON and always builds the MessageConfig, even when parsing fails.
 * As a Parcelable, its Parcel constructor and writeToParcel must keep the same field order.
 */
package com.meizu.cloud.pushsdk.handler.dispatch.validate;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通道配置信息
 * */
public class PushConfig implements Parcelable {

    /**
     * Always non-null after the public constructor, since it is built after the parse step
     * whatever that step's outcome.
     */
    private MessageConfig action;
    /**
     * Null unless the tags key is present, so callers of getTags must handle null.
     */
    private List<String> tags;
    private boolean enabled;
    /**
     * Stays 0 when the priority key is missing or parsing fails before it.
     */
    private int priority;
    /**
     * Raw config text, kept as given even when it is not valid JSON.
     */
    private String json;

    /**
     * Read order is priority, enabled, tags, action, json, mirroring writeToParcel.
     */
    protected PushConfig(Parcel in) {
        priority = in.readInt();
        enabled = in.readByte() != 0;
        tags = in.createStringArrayList();
        action = in.readParcelable(MessageConfig.class.getClassLoader());
        json = in.readString();
    }

    public PushConfig(String config, String activity, String taskId, String message_id) {
        String tagsKey = StringDecoder._se_v1("").intern();
        String enabledKey = StringDecoder._se_v1("").intern();
        String priorityKey = StringDecoder._se_v1("").intern();
        // Stored before parsing so toString and the Parcel still carry the input when parsing
        // throws.
        this.json = config;
        try {
            JSONObject pushConfig = new JSONObject(config);
            if (!pushConfig.isNull(priorityKey)) {
                this.priority = pushConfig.getInt(priorityKey);
            }
            if (!pushConfig.isNull(enabledKey)) {
                this.enabled = pushConfig.getBoolean(enabledKey);
            }
            // A JSON error part way through the tag array leaves the tags read so far in the list.
            if (!pushConfig.isNull(tagsKey)) {
                JSONArray tagList = pushConfig.getJSONArray(tagsKey);
                this.tags = new ArrayList<>();
                for (int i = 0; i < tagList.length(); i++) {
                    String tag = tagList.getString(i);
                    this.tags.add(tag);
                }
            }
        } catch (JSONException e) {
            String errorMessage = StringDecoder._se_v1("").intern() + e.getMessage();
            DebugLogger.e(StringDecoder._se_v1("").intern(), errorMessage);
        }
        action = new MessageConfig(activity, taskId, message_id);
    }

    public int getPriority() {
        return priority;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public List<String> getTags() {
        return tags;
    }

    public MessageConfig getAction() {
        return action;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + this.priority +
                StringDecoder._se_v1("").intern() + this.enabled +
                StringDecoder._se_v1("").intern() + this.tags +
                StringDecoder._se_v1("").intern() + this.action +
                StringDecoder._se_v1("").intern() + this.json;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeInt(priority);
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeStringList(tags);
        // The flags are passed through so MessageConfig can write itself; it is read back with
        // MessageConfig's class loader.
        parcel.writeParcelable(action, i);
        parcel.writeString(json);
    }

    public static final Creator<PushConfig> CREATOR = new Creator<PushConfig>() {
        @Override
        public PushConfig createFromParcel(Parcel in) {
            return new PushConfig(in);
        }

        @Override
        public PushConfig[] newArray(int size) {
            return new PushConfig[size];
        }
    };
}
