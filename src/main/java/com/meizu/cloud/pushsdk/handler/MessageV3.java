/*
 * Carries a push message across Intents as a Parcelable and into MessageSerializer's JSON. The two
 * static parse methods fill different subsets of fields, and whatever a parse leaves unset keeps
 * its initial value or null. Unparceling works only because the Parcel constructor reads the same
 * nineteen values, in the same order, that writeToParcel writes.
 */
package com.meizu.cloud.pushsdk.handler;

import android.os.Parcel;
import android.os.Parcelable;

import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSettingEx;

import java.io.Serializable;

/** A push message as the client handles it: its text, its ids for reports and its display settings. */
public class MessageV3 implements Parcelable {
    /**
     * Android uses this to rebuild messages from a Parcel and to create typed arrays; newArray
     * returns an array of null slots.
     */
    public static final Creator<MessageV3> CREATOR = new Creator<MessageV3>() {
        @Override
        public MessageV3 createFromParcel(Parcel parcel) {
            return new MessageV3(parcel);
        }

        @Override
        public MessageV3[] newArray(int size) {
            return new MessageV3[size];
        }
    };

    /**
     * Both parse methods set this and uploadDataPackageName to the same package.
     */
    private String packageName;
    private String uploadDataPackageName;
    private String deviceId;
    private String taskId;
    /**
     * seqId, messageType, appId, feedback and delayedReportMillis are set only by the event parse.
     * The click parse leaves them null, false and 0.
     */
    private String seqId;
    private String pushTimestamp;
    private String messageType;
    private String appId;
    /**
     * Written to the parcel as 1 or 0, and read back as true for any non-zero int.
     */
    private boolean feedback;
    private long delayedReportMillis;
    private String throughMessage;
    private String notificationMessage;
    /**
     * Title, content, activity and webUrl start as empty strings. Parsing or unparceling can still
     * replace them with null, since writeString and readString carry null through.
     */
    private String title = "";
    private String content = "";
    private String activity = "";
    private String webUrl = "";
    /**
     * No parse or setter here assigns this field, so it stays null unless a parcel supplies it.
     */
    private AdvertisementOption advertisementOption;
    /**
     * These start as new default objects, so getAdvanceSetting is non-null for messages built with
     * new or parse. After unparceling they are whatever was written, including null.
     */
    private AdvanceSetting advanceSetting = new AdvanceSetting();
    private AdvanceSettingEx advanceSettingEx = new AdvanceSettingEx();

    public MessageV3() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Adding or moving a field means changing
     * both methods, or every later field is read from the wrong position.
     */
    protected MessageV3(Parcel parcel) {
        packageName = parcel.readString();
        uploadDataPackageName = parcel.readString();
        deviceId = parcel.readString();
        taskId = parcel.readString();
        seqId = parcel.readString();
        pushTimestamp = parcel.readString();
        messageType = parcel.readString();
        appId = parcel.readString();
        feedback = parcel.readInt() != 0;
        delayedReportMillis = parcel.readLong();
        throughMessage = parcel.readString();
        notificationMessage = parcel.readString();
        title = parcel.readString();
        content = parcel.readString();
        activity = parcel.readString();
        webUrl = parcel.readString();
        // readSerializable goes through Java serialization, so AdvertisementOption and the two
        // setting classes must stay Serializable and compatible between the writer and the reader.
        advertisementOption = (AdvertisementOption) parcel.readSerializable();
        advanceSetting = (AdvanceSetting) parcel.readSerializable();
        advanceSettingEx = (AdvanceSettingEx) parcel.readSerializable();
    }

    /** The message of a clicked notification. */
    public static MessageV3 parse(String packageName, String pushId, String taskId, MPushMessage message) {
        // pushId is stored as deviceId. Only title, content and notificationMessage come from the
        // MPushMessage, so throughMessage stays null.
        MessageV3 messageV3 = new MessageV3();
        messageV3.packageName = packageName;
        messageV3.uploadDataPackageName = packageName;
        messageV3.deviceId = pushId;
        messageV3.taskId = taskId;
        messageV3.title = message.getTitle();
        messageV3.content = message.getContent();
        messageV3.notificationMessage = message.getNotificationMessage();
        return messageV3;
    }

    /** The message that a notification state event names. */
    public static MessageV3 parse(String packageName, String seqId, String deviceId, String messageType, String taskId,
            String appId, String pushTimestamp, boolean feedback, long delayedReportMillis) {
        // The event parse fills ids and report settings but no text: title, content, activity and
        // webUrl stay empty strings, and throughMessage and notificationMessage stay null.
        MessageV3 messageV3 = new MessageV3();
        messageV3.packageName = packageName;
        messageV3.uploadDataPackageName = packageName;
        messageV3.seqId = seqId;
        messageV3.deviceId = deviceId;
        messageV3.messageType = messageType;
        messageV3.taskId = taskId;
        messageV3.appId = appId;
        messageV3.pushTimestamp = pushTimestamp;
        messageV3.feedback = feedback;
        messageV3.delayedReportMillis = delayedReportMillis;
        return messageV3;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getUploadDataPackageName() {
        return uploadDataPackageName;
    }

    public void setUploadDataPackageName(String uploadDataPackageName) {
        this.uploadDataPackageName = uploadDataPackageName;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getSeqId() {
        return seqId;
    }

    public void setSeqId(String seqId) {
        this.seqId = seqId;
    }

    public String getPushTimestamp() {
        return pushTimestamp;
    }

    public void setPushTimestamp(String pushTimestamp) {
        this.pushTimestamp = pushTimestamp;
    }

    /**
     * There is no setter, so only the event parse or a parcel sets this value.
     */
    public long getDelayedReportMillis() {
        return delayedReportMillis;
    }

    public String getThroughMessage() {
        return throughMessage;
    }

    public void setThroughMessage(String throughMessage) {
        this.throughMessage = throughMessage;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }

    public void setNotificationMessage(String notificationMessage) {
        this.notificationMessage = notificationMessage;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getActivity() {
        return activity;
    }


    public String getWebUrl() {
        return webUrl;
    }


    public AdvertisementOption getAdvertisementOption() {
        return advertisementOption;
    }


    public AdvanceSetting getAdvanceSetting() {
        return advanceSetting;
    }

    public AdvanceSettingEx getAdvanceSettingEx() {
        return advanceSettingEx;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // This write order is the contract with the Parcel constructor above.
        parcel.writeString(packageName);
        parcel.writeString(uploadDataPackageName);
        parcel.writeString(deviceId);
        parcel.writeString(taskId);
        parcel.writeString(seqId);
        parcel.writeString(pushTimestamp);
        parcel.writeString(messageType);
        parcel.writeString(appId);
        parcel.writeInt(feedback ? 1 : 0);
        parcel.writeLong(delayedReportMillis);
        parcel.writeString(throughMessage);
        parcel.writeString(notificationMessage);
        parcel.writeString(title);
        parcel.writeString(content);
        parcel.writeString(activity);
        parcel.writeString(webUrl);
        // writeSerializable accepts null, which readSerializable returns as null.
        parcel.writeSerializable(advertisementOption);
        parcel.writeSerializable(advanceSetting);
        parcel.writeSerializable(advanceSettingEx);
    }

    @Override
    public String toString() {
        // Only task id, seq id and title appear; a message made with new prints
        // "MessageV3{taskId=null, seqId=null, title=}".
        return "MessageV3{taskId=" + taskId + ", seqId=" + seqId + ", title=" + title + "}";
    }

    /** An advertisement carried by the message: the advertised package. */
    public static class AdvertisementOption implements Serializable {
        /**
         * Final and set only by the constructor. The whole object is serialized into the parcel
         * along with its message.
         */
        private final String adPackage;

        public AdvertisementOption(String adPackage) {
            this.adPackage = adPackage;
        }

        public String getAdPackage() {
            return adPackage;
        }
    }
}
