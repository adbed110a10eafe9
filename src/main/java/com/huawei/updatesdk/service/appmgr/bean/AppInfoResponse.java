package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.core.service.factory.bean.Bean;

/** The store's answer to an AppInfoRequest: the store app's own package. */
public class AppInfoResponse extends Bean {
    private AppInfo appInfo_;

    public AppInfoResponse() {
    }

    public AppInfo getAppInfo() {
        return appInfo_;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "{responseCode=" + getResponseCode() + ", httpStatus=" + getHttpStatus() + '}';
    }
}
