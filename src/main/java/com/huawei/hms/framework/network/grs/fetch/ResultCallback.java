package com.huawei.hms.framework.network.grs.fetch;

/** Receives the response of one request. */
public interface ResultCallback {
    void onResponse(GrsResponse response);
}
