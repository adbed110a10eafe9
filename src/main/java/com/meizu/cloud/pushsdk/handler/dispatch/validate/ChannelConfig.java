/*
 * Holds one push channel's credentials (push id and key), an enabled flag, a signature and a
 * package name, and carries them across processes as a Parcelable. parseConfig fills only the id,
 * key and flag from a JSON object. Sign and package name are set only through their setters. The
 * Parcel constructor and writeToParcel must read and write the five fields in the same order.
 */
package com.meizu.cloud.pushsdk.handler.dispatch.validate;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通道
 **/
public class ChannelConfig implements Parcelable {

    private String pushId;
    private String pushKey;
    /**
     * Stays false unless parseConfig finds the enabled key or setEnabled is called.
     */
    private boolean enabled = false;
    private String sign;
    private String packageName;

    public ChannelConfig(){}

    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later field.
     */
    protected ChannelConfig(Parcel in) {
        pushId = in.readString();
        pushKey = in.readString();
        // A byte of 0 means false and any other byte means true.
        enabled = in.readByte() != 0;
        sign = in.readString();
        packageName = in.readString();
    }

    /**
     * 取通道对象
     **/
    public static ChannelConfig parseConfig(JSONObject pushObject) {
        String enabledKey = StringDecoder._se_v1("").intern();
        String pushKeyKey = StringDecoder._se_v1("").intern();
        String pushIdKey = StringDecoder._se_v1("").intern();

        // The result is never null: on null input or a JSON error the method logs and still
        // returns this object.
        ChannelConfig channelConfig = new ChannelConfig();
        String tag = StringDecoder._se_v1("").intern();
        String errorMessage;
        if (pushObject != null) {
            try {
                // Each key is read only when present and not JSON null, so a missing key keeps the
                // field's default (null string, enabled false).
                if (!pushObject.isNull(pushIdKey)) {
                    channelConfig.setPushId(pushObject.getString(pushIdKey));
                }
                if (!pushObject.isNull(pushKeyKey)) {
                    channelConfig.setPushKey(pushObject.getString(pushKeyKey));
                }
                if (!pushObject.isNull(enabledKey)) {
                    // Enabled becomes true only when the stored number is 0, so a value of 0 gives
                    // true and a value of 1 gives false.
                    channelConfig.setEnabled(pushObject.getInt(enabledKey) == 0);
                }
                return channelConfig;
            } catch (JSONException e) {
                errorMessage = StringDecoder._se_v1("").intern() + e.getMessage();
            }
        } else {
            errorMessage = StringDecoder._se_v1("").intern();
        }
        DebugLogger.e(tag, errorMessage);

        return channelConfig;
    }

    public String getPushId() {
        return pushId;
    }

    public void setPushId(String pushId) {
        this.pushId = pushId;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getPushKey() {
        return pushKey;
    }

    public void setPushKey(String pushKey) {
        this.pushKey = pushKey;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getSign() {
        return sign;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    public String getPackageName() {
        return packageName;
    }

    @Override
    public String toString() {
        return StringDecoder._se_v1("").intern() + pushId +
                StringDecoder._se_v1("").intern() + pushKey +
                StringDecoder._se_v1("").intern() + enabled +
                StringDecoder._se_v1("").intern() + this.sign +
                StringDecoder._se_v1("").intern() + packageName;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(pushId);
        parcel.writeString(pushKey);
        // The boolean is stored as one byte, 1 or 0, matching the read in the Parcel constructor.
        parcel.writeByte((byte) (enabled ? 1 : 0));
        parcel.writeString(sign);
        parcel.writeString(packageName);
    }

    /**
     * Required by Parcelable so the platform can rebuild instances, and arrays of them, from a
     * Parcel.
     */
    public static final Creator<ChannelConfig> CREATOR = new Creator<ChannelConfig>() {
        @Override
        public ChannelConfig createFromParcel(Parcel in) {
            return new ChannelConfig(in);
        }

        @Override
        public ChannelConfig[] newArray(int size) {
            return new ChannelConfig[size];
        }
    };
}
