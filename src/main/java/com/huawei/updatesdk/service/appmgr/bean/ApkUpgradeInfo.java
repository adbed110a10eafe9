package com.huawei.updatesdk.service.appmgr.bean;

/** An update the store offers: the package, where its APK is, its size and SHA-256, and its store page. */
public class ApkUpgradeInfo {
    private String package_;
    private String downurl_;
    private long size_;
    private String sha256_;
    private String storeUrl_;

    public String getPackage() {
        return package_;
    }

    public String getDownurl() {
        return downurl_;
    }

    public long getSize() {
        return size_;
    }

    public String getSha256() {
        return sha256_;
    }

    public String getStoreUrl() {
        return storeUrl_;
    }
}
