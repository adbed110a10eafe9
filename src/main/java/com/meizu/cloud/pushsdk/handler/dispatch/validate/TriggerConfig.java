/*
 * Holds three integer trigger limits (a timeout, a retry count and a maximum size) read from a
 * JSON object, and carries them across processes as a Parcelable. fromJson always returns a
 * config. Any key that is missing or unreadable leaves its field at zero, and parse failures are
 * logged instead of thrown.
 */
package com.meizu.cloud.pushsdk.handler.dispatch.validate;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.H9fdfa14b;

import com.meizu.cloud.pushinternal.DebugLogger;

import org.json.JSONException;
import org.json.JSONObject;

public class TriggerConfig implements Parcelable {
    public static final Creator<TriggerConfig> CREATOR = new Creator<TriggerConfig>() {
        public TriggerConfig createFromParcel(Parcel parcel) {
            return new TriggerConfig(parcel);
        }

        public TriggerConfig[] newArray(int size) {
            return new TriggerConfig[size];
        }
    };
    private int timeout;
    private int retryCount;
    private int maxSize;

    public TriggerConfig() {
    }

    /**
     * Reads timeout, retryCount and maxSize in the order writeToParcel writes them.
     */
    protected TriggerConfig(Parcel parcel) {
        this.timeout = parcel.readInt();
        this.retryCount = parcel.readInt();
        this.maxSize = parcel.readInt();
    }

    /**
     * Keys are read in the order timeout, retry count, max size; isNull skips absent keys and JSON
     * nulls, leaving 0. getInt accepts numbers and numeric strings but throws on other text, which
     * stops the remaining reads. For example, a timeout of 30 followed by a retry count of "x"
     * gives timeout 30, retry count 0 and max size 0, and the error is logged. A null object is
     * logged and yields all zeros.
     */
    public static TriggerConfig fromJson(JSONObject object) {
        String maxSizeKey = H9fdfa14b._se_v1("").intern();
        String retryCountKey = H9fdfa14b._se_v1("").intern();
        String timeoutKey = H9fdfa14b._se_v1("").intern();
        TriggerConfig config = new TriggerConfig();
        String tag = H9fdfa14b._se_v1("").intern();
        String message;
        if (object != null) {
            try {
                if (!object.isNull(timeoutKey)) {
                    config.setTimeout(object.getInt(timeoutKey));
                }

                if (!object.isNull(retryCountKey)) {
                    config.setRetryCount(object.getInt(retryCountKey));
                }

                if (!object.isNull(maxSizeKey)) {
                    config.setMaxSize(object.getInt(maxSizeKey));
                }
                return config;
            } catch (JSONException e) {
                message = H9fdfa14b._se_v1("").intern() + e.getMessage();
            }
        } else {
            message = H9fdfa14b._se_v1("").intern();
        }

        DebugLogger.e(tag, message);
        return config;
    }

    public int getTimeout() {
        return this.timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    public void setMaxSize(int maxSize) {
        this.maxSize = maxSize;
    }

    public int describeContents() {
        return 0;
    }

    public String toString() {
        return H9fdfa14b._se_v1("").intern() + this.timeout + H9fdfa14b._se_v1("").intern() + this.retryCount + H9fdfa14b._se_v1("").intern() + this.maxSize + "";
    }

    public void writeToParcel(Parcel parcel, int flags) {
        parcel.writeInt(this.timeout);
        parcel.writeInt(this.retryCount);
        parcel.writeInt(this.maxSize);
    }
}
