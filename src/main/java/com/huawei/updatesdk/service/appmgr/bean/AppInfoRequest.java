package com.huawei.updatesdk.service.appmgr.bean;

import apkmanager.stringen.v1.H9fdfa14b;

import com.huawei.updatesdk.core.service.factory.bean.TaskRequest;

/** Asks the store for its own app's facts; answered by an AppInfoResponse. */
public class AppInfoRequest extends TaskRequest {
    public AppInfoRequest(String packageName) {
        super(H9fdfa14b._se_v1("").intern());
        put("pkgName", packageName);
    }
}
