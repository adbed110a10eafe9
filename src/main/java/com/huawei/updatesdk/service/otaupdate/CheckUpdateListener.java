package com.huawei.updatesdk.service.otaupdate;

import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;

/** The outcome of UpdateChecker.checkUpdate, on the main thread. */
public interface CheckUpdateListener {
    void onUpdateInfo(ApkUpgradeInfo info);

    void onNoUpdateInfo(int responseCode);

    void onResponseFailed(int responseCode);
}
