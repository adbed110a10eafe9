/*
 * Wraps a MessageV3 with a tag and click and show counters so this per-message state can pass
 * through a Parcel. A state built from a message starts with a null tag and both counts at zero.
 * The setters update those values in place. writeToParcel and the Parcel constructor must keep the
 * same field order.
 */
package com.meizu.cloud.pushsdk.handler.dispatch.validate;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H9fdfa14b;

import com.meizu.cloud.pushsdk.handler.MessageV3;

public class MessageState implements Parcelable {
    public static final Creator<MessageState> CREATOR = new Creator<MessageState>() {
        public MessageState createFromParcel(Parcel parcel) {
            return new MessageState(parcel);
        }

        public MessageState[] newArray(int size) {
            return new MessageState[size];
        }
    };
    private MessageV3 message;
    private String tag;
    private int clickCount;
    private int showCount;

    /**
     * Field order mirrors writeToParcel: message, tag, click count, show count.
     */
    protected MessageState(Parcel parcel) {
        this.message = (MessageV3)parcel.readParcelable(MessageV3.class.getClassLoader());
        this.tag = parcel.readString();
        this.clickCount = parcel.readInt();
        this.showCount = parcel.readInt();
    }

    public MessageState(MessageV3 message) {
        this.message = message;
    }

    public MessageV3 getMessageV3() {
        return this.message;
    }

    public void setClickCount(int clickCount) {
        this.clickCount = clickCount;
    }

    /**
     * No getter for the tag is declared here; it appears only in toString and the Parcel.
     */
    public void setTag(String tag) {
        this.tag = tag;
    }

    public int getClickCount() {
        return this.clickCount;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public int getShowCount() {
        return this.showCount;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return H9fdfa14b._se_v1("").intern() + this.message + H9fdfa14b._se_v1("").intern() + this.tag + "" + H9fdfa14b._se_v1("").intern() + this.clickCount + "" + H9fdfa14b._se_v1("").intern() + this.showCount + "";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeParcelable(this.message, flags);
        parcel.writeString(this.tag);
        parcel.writeInt(this.clickCount);
        parcel.writeInt(this.showCount);
    }
}
