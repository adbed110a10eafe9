/*
 * Holds one field, pkgName_, which getPackageName returns unchanged.
 */
package com.huawei.updatesdk.service.appmgr.bean;

public class AppInfo {
    private String pkgName_;

    public String getPackageName() {
        return pkgName_;
    }
}
