package com.huawei.updatesdk.core.service.factory.bean;

import org.json.JSONException;
import org.json.JSONObject;

/** A store request: its method (the BeanFactory key of its answer), the store URL and the JSON body it posts. */
public class TaskRequest {
    private static volatile String url = "";
    private final String method;
    private final JSONObject body = new JSONObject();

    protected TaskRequest(String method) {
        this.method = method;
        put("method", method);
    }

    /** The store URL all requests go to. */
    public static void setUrl(String storeUrl) {
        url = storeUrl == null ? "" : storeUrl;
    }

    public String getUrl() {
        return url;
    }

    public String getMethod() {
        return method;
    }

    /** The request body NetworkTask posts. */
    public String getDeviceId() {
        return body.toString();
    }

    protected final void put(String name, Object value) {
        try {
            body.put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
