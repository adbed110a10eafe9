/*
 * Fills the update request body from the running app: its own package name and installed
 * versionCode, plus the country the caller passes.
 */
package com.huawei.updatesdk.service.appmgr.bean;

import android.content.Context;
import android.content.pm.PackageManager;

import apkmanager.stringen.v1.H9fdfa14b;

import com.huawei.updatesdk.common.app.context.AppContext;
import com.huawei.updatesdk.core.service.factory.bean.TaskRequest;

/** Asks the store for an update of this app; answered by an ApkBean. */
public class UpgradeRequest extends TaskRequest {
    public UpgradeRequest(String country) {
        super(H9fdfa14b._se_v1("").intern());
        Context context = AppContext.getInstance().getContext();
        put("pkgName", context.getPackageName());
        try {
            // This is the versionCode of this app's installed package; if the lookup fails, the
            // request still goes out with version 0.
            put("versionCode", context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            put("versionCode", 0);
        }
        put("country", country);
    }
}
