/*
 * Carries a cancel request's message-config JSON, payload, task id, sequence and app id across
 * processes as a Parcelable, and derives the target package and notification id from them. The
 * config is parsed once in the constructor, and parcel reads also go through that constructor, so
 * the config is rebuilt after unparceling.
 */
package com.meizu.cloud.pushsdk.handler.dispatch.validate;

import android.os.Parcel;
import android.os.Parcelable;

/** A request to cancel a shown notification: its message config, payload and ids. */
public class CancelEvent implements Parcelable {
    public static final Creator<CancelEvent> CREATOR = new Creator<CancelEvent>() {
        @Override
        public CancelEvent createFromParcel(Parcel parcel) {
            // Reads the five strings in the order writeToParcel writes them; that order and the
            // constructor's argument order must stay in step.
            return new CancelEvent(parcel.readString(), parcel.readString(), parcel.readString(), parcel.readString(),
                    parcel.readString());
        }

        @Override
        public CancelEvent[] newArray(int size) {
            return new CancelEvent[size];
        }
    };

    private final String messageConfigJson;
    private final String payload;
    private final String taskId;
    private final String seq;
    private final String appId;
    private final MessageConfig config;

    public CancelEvent(String messageConfigJson, String payload, String taskId, String seq, String appId) {
        this.messageConfigJson = messageConfigJson;
        this.payload = payload;
        this.taskId = taskId;
        this.seq = seq;
        this.appId = appId;
        this.config = MessageConfig.parse(messageConfigJson);
    }

    public MessageConfig getConfig() {
        return config;
    }

    /** The package the notification was shown for: the display config's, else the payload. */
    public String getUploadPackageName() {
        ChannelConfig display = config.getDisplayConfig();
        return display != null && display.getPackageName() != null ? display.getPackageName() : payload;
    }

    /** The id of the notification to cancel: the payload's number, else the task id's hash. */
    public int getNotifyId() {
        try {
            // E.g. payload "42" gives 42, and payload "abc" with task id "t1" gives
            // "t1".hashCode(); with no task id either, the result is 0. A null payload also throws
            // NumberFormatException and takes the fallback.
            return Integer.parseInt(payload);
        } catch (NumberFormatException e) {
            return taskId == null ? 0 : taskId.hashCode();
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(messageConfigJson);
        parcel.writeString(payload);
        parcel.writeString(taskId);
        parcel.writeString(seq);
        parcel.writeString(appId);
    }
}
