/*
 * Collects a notification's title, body, URL and channel for reporting and turns them into a
 * parameter string through ParamsBuilder. The Builder replaces each null or empty value with an
 * empty string, so a built instance's getters return non-null text. The no-arg constructor instead
 * leaves all four fields null.
 */
package com.meizu.cloud.pushsdk.handler.dispatch.validate;

import android.text.TextUtils;

import apkmanager.stringen.v1.H9fdfa14b;

import com.meizu.cloud.pushsdk.data.params.ParamsBuilder;

public class ReportData {
    private String title;
    private String body;
    private String url;
    private String channel;

    public ReportData() {
    }

    public ReportData(Builder builder) {
        this.title = TextUtils.isEmpty(builder.title) ? "" : builder.title;
        this.body = TextUtils.isEmpty(builder.body) ? "" : builder.body;
        this.url = TextUtils.isEmpty(builder.url) ? "" : builder.url;
        this.channel = TextUtils.isEmpty(builder.channel) ? "" : builder.channel;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    /**
     * Adds the values in a fixed order (title, body, url, then channel), each under its own key,
     * and returns ParamsBuilder's rendering; the string format is decided there.
     */
    public String toParams() {
        ParamsBuilder params = new ParamsBuilder();
        String value = this.title;
        params.add(H9fdfa14b._se_v1("").intern(), value);
        value = this.body;
        params.add(H9fdfa14b._se_v1("").intern(), value);
        value = this.url;
        params.add(H9fdfa14b._se_v1("").intern(), value);
        value = this.channel;
        params.add(H9fdfa14b._se_v1("").intern(), value);
        return params.toString();
    }

    public String getTitle() {
        return this.title;
    }

    public String getBody() {
        return this.body;
    }

    public String getUrl() {
        return this.url;
    }

    public String getChannel() {
        return this.channel;
    }

    /**
     * Setters return the builder for chaining and can be called in any order before build; fields
     * never set become empty strings in the built ReportData.
     */
    public static class Builder {
        private String title;
        private String body;
        private String url;
        private String channel;

        public Builder() {
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ReportData build() {
            return new ReportData(this);
        }

        public Builder setBody(String body) {
            this.body = body;
            return this;
        }

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public Builder setChannel(String channel) {
            this.channel = channel;
            return this;
        }
    }
}
