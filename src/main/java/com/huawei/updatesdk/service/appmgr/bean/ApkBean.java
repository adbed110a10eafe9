package com.huawei.updatesdk.service.appmgr.bean;

import com.huawei.updatesdk.core.service.factory.bean.Bean;

import java.util.List;

/** The store's answer to an UpgradeRequest: the updates it offers. */
public class ApkBean extends Bean {
    private List<ApkUpgradeInfo> list_;

    public ApkBean() {
    }

    /** The first update offered, or null. */
    public ApkUpgradeInfo getUpgradeInfo() {
        return list_ == null || list_.isEmpty() ? null : list_.get(0);
    }
}
