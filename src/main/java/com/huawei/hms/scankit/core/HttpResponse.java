package com.huawei.hms.scankit.core;

/** Status code and body of one request; negative codes are local failures. */
public class HttpResponse {
    private final int code;
    private final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }

    public int getResponseCode() {
        return code;
    }

    public String getBody() {
        return body;
    }
}
