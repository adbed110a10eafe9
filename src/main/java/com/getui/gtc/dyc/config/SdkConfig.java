/*
 * Holds the credentials, endpoint, region, tags, lifetime and callback for one configuration,
 * built through the nested Builder or rebuilt from a Parcel. Builder fields start with a decoded
 * endpoint and a twelve-hour lifetime, and build copies them into a new instance through the
 * private constructor. Parceling carries the seven strings and ttlMillis but not the callback, so
 * a config read back from a Parcel has a null callback until setCallback is called.
 */
package com.getui.gtc.dyc.config;

import android.os.Parcel;
import android.os.Parcelable;

import apkmanager.stringen.v1.StringDecoder;

public class SdkConfig implements Parcelable {

    public static final String CONFIG_FILE_NAME = "sdkconfig";

    private String appId;
    private String appKey;
    private String appSecret;
    private String endpoint;
    private String region;
    private String serviceTag;
    private String tag;

    private long ttlMillis;

    private SdkCallback callback;

    /**
     * Reads fields in exactly the order writeToParcel writes them (appId, appKey, appSecret, tag,
     * region, serviceTag, endpoint, then ttlMillis); any reordering on one side must be mirrored
     * on the other or values land in the wrong fields.
     */
    protected SdkConfig(Parcel in) {
        appId = in.readString();
        appKey = in.readString();
        appSecret = in.readString();
        tag = in.readString();
        region = in.readString();
        serviceTag = in.readString();
        endpoint = in.readString();
        ttlMillis = in.readLong();
    }

    /**
     * Required by Parcelable; createFromParcel delegates to the Parcel constructor and newArray
     * returns an array of nulls of the requested size.
     */
    public static final Creator<SdkConfig> CREATOR = new Creator<SdkConfig>() {
        @Override
        public SdkConfig createFromParcel(Parcel in) {
            return new SdkConfig(in);
        }

        @Override
        public SdkConfig[] newArray(int size) {
            return new SdkConfig[size];
        }
    };

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppKey() {
        return appKey;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public String getAppSecret() {
        return appSecret;
    }

    public void setAppSecret(String appSecret) {
        this.appSecret = appSecret;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    @Override
    public int describeContents() {
        // Returning 0 declares that no special objects such as file descriptors are written to the
        // parcel.
        return 0;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getServiceTag() {
        return serviceTag;
    }

    public void setServiceTag(String serviceTag) {
        this.serviceTag = serviceTag;
    }

    public String getTag() {
        return tag;
    }

    public void setTag(String tag) {
        this.tag = tag;
    }

    public long getTtlMillis() {
        return ttlMillis;
    }

    public void setTtlMillis(long ttlMillis) {
        this.ttlMillis = ttlMillis;
    }

    public SdkCallback getCallback() {
        return callback;
    }

    public void setCallback(SdkCallback callback) {
        this.callback = callback;
    }

    /**
     * The Builder holds no serviceTag, so it stays null on a built instance until setServiceTag is
     * called; the callback reference is shared with the builder.
     */
    private SdkConfig(Builder builder) {
        this.appId = builder.appId;
        this.appKey = builder.appKey;
        this.appSecret = builder.appSecret;
        this.endpoint = builder.endpoint;
        this.region = builder.region;
        this.tag = builder.tag;
        this.ttlMillis = builder.ttlMillis;
        this.callback = builder.callback;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(appId);
        dest.writeString(appKey);
        dest.writeString(appSecret);
        dest.writeString(tag);
        dest.writeString(region);
        dest.writeString(serviceTag);
        dest.writeString(endpoint);
        dest.writeLong(ttlMillis);
    }

    public static class Builder {

        private String appId;
        private String appKey;
        private String appSecret;
        /**
         * Default used when setEndpoint is never called.
         */
        private String endpoint = StringDecoder.decode("").intern();
        private String region;
        private String tag;
        /**
         * 12 h × 60 min × 60 s × 1000 ms = 43,200,000 ms; the product fits in int before widening
         * to long.
         */
        private long ttlMillis = 12 * 60 * 60 * 1000;
        private SdkCallback callback;

        /**
         * 应用的appId
         */
        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        /**
         * 应用的appKey
         */
        public Builder setAppKey(String appKey) {
            this.appKey = appKey;
            return this;
        }

        /**
         * 应用的appSecret
         */
        public Builder setAppSecret(String appSecret) {
            this.appSecret = appSecret;
            return this;
        }

        /**
         * 环境域名
         */
        public Builder setEndpoint(String endpoint) {
            this.endpoint = endpoint;
            return this;
        }

        /**
         * 环境区域
         */
        public Builder setRegion(String region) {
            this.region = region;
            return this;
        }

        /**
         * 业务标记
         */
        public Builder setTag(String tag) {
            this.tag = tag;
            return this;
        }

        /**
         * 生效时长，单位：毫秒，默认12小时
         */
        public Builder setTtlMillis(long ttlMillis) {
            this.ttlMillis = ttlMillis;
            return this;
        }

        /**
         * sdk数据的更新、同步回调
         */
        public Builder setCallback(SdkCallback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call returns a new SdkConfig, so the Builder can be reused and later setter calls
         * do not change configs already built.
         */
        public SdkConfig build() {
            return new SdkConfig(this);
        }
    }
}
