package com.getui.gtc.base.http;

import java.util.LinkedHashMap;
import java.util.Map;

public final class Request {
    private final String url;
    private final String method;
    private final RequestBody body;
    private final Interceptor cryptInterceptor;
    private final String tag;
    private final Map<String, String> headers;

    private Request(Builder b) {
        url = b.url;
        method = b.method;
        body = b.body;
        cryptInterceptor = b.cryptInterceptor;
        tag = b.tag;
        headers = b.headers;
    }

    public String url() { return url; }

    public String method() { return method; }

    public RequestBody body() { return body; }

    public Interceptor cryptInterceptor() { return cryptInterceptor; }

    public String tag() { return tag; }

    public Map<String, String> headers() { return headers; }

    public Builder newBuilder() {
        Builder b = new Builder().url(url).method(method).body(body).cryptInterceptor(cryptInterceptor).tag(tag);
        b.headers.putAll(headers);
        return b;
    }

    public static final class Builder {
        private String url;
        private String method;
        private RequestBody body;
        private Interceptor cryptInterceptor;
        private String tag;
        private final Map<String, String> headers = new LinkedHashMap<>();

        public Builder url(String url) { this.url = url; return this; }

        public Builder method(String method) { this.method = method; return this; }

        public Builder body(RequestBody body) { this.body = body; return this; }

        public Builder cryptInterceptor(Interceptor interceptor) { this.cryptInterceptor = interceptor; return this; }

        public Builder tag(String tag) { this.tag = tag; return this; }

        public Builder header(String name, String value) { headers.put(name, value); return this; }

        public Request build() { return new Request(this); }
    }
}
