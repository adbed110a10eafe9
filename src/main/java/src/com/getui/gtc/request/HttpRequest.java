/*
 * Module-config request built through Builder. prepare() serializes moduleName, cid, version and
 * appId into the JSON byte payload that HttpExecutor posts to url. Only listener and payload can
 * change after build.
 */
package com.getui.gtc.request;

import org.json.JSONObject;

/** A module config request: POST of a JSON object {moduleName, cid, version, appId} to the url. */
public final class HttpRequest {
    final String url;
    final String moduleName;
    final String cid;
    final String version;
    final String appId;
    ResponseListener listener;
    /**
     * Null until prepare() runs; HttpExecutor calls prepare() when it finds this null.
     */
    byte[] payload;

    private HttpRequest(Builder b) {
        url = b.url;
        moduleName = b.moduleName;
        cid = b.cid;
        version = b.version;
        appId = b.appId;
    }

    public HttpRequest setListener(ResponseListener listener) {
        this.listener = listener;
        return this;
    }

    /** Builds the body sent. */
    public HttpRequest prepare() {
        JSONObject json = new JSONObject();
        try {
            // In Android's JSONObject, put with a null value removes the key, so an unset builder
            // field is left out of the body rather than sent as null.
            json.put("moduleName", moduleName);
            json.put("cid", cid);
            json.put("version", version);
            json.put("appId", appId);
        } catch (Exception ignored) {
            // keys are non-null
        }
        // getBytes() uses the platform default charset, which is UTF-8 on Android.
        payload = json.toString().getBytes();
        return this;
    }

    /**
     * Each setter returns the builder for chaining, and any field that is not set stays null.
     */
    public static final class Builder {
        private String url;
        private String moduleName;
        private String cid;
        private String version;
        private String appId;

        public Builder url(String url) { this.url = url; return this; }

        public Builder moduleName(String moduleName) { this.moduleName = moduleName; return this; }

        public Builder cid(String cid) { this.cid = cid; return this; }

        public Builder version(String version) { this.version = version; return this; }

        public Builder appId(String appId) { this.appId = appId; return this; }

        public HttpRequest build() { return new HttpRequest(this); }
    }
}
