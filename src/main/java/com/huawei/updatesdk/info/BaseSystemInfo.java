/*
 * Subclasses supply the device facts, while the store package and signature list are read from the
 * host app's own manifest meta-data through metaData on each call, with nothing cached.
 */
package com.huawei.updatesdk.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.huawei.updatesdk.common.app.context.AppContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Device and ROM facts, and the trusted store app: its package and signing certificate digests come from the
 * host app's meta-data "update.store.package" and "update.store.signatures" (comma-separated).
 */
public abstract class BaseSystemInfo {
    public abstract String getVendorKey();

    public abstract int getType();

    /**
     * This method is package-private and abstract, so only subclasses in this package can
     * implement it.
     */
    abstract String getProductName();

    abstract String getProductModel();

    public abstract List<String> getTags();

    private static String metaData(String name) {
        Context context = AppContext.getInstance().getContext();
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle bundle = info.metaData;
            // Missing meta-data or a missing key gives "", as does a NameNotFoundException below,
            // so callers never get null.
            return bundle == null ? "" : bundle.getString(name, "");
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public Iterable<String> getSignatures() {
        List<String> signatures = new ArrayList<>();
        // Example: "a, ,b " splits into "a", " " and "b "; trimming and dropping blanks leaves [a,
        // b], and absent meta-data leaves an empty list.
        for (String signature : metaData("update.store.signatures").split(",")) {
            if (!TextUtils.isEmpty(signature.trim())) {
                signatures.add(signature.trim());
            }
        }
        return signatures;
    }

    public String getPackageName() {
        return metaData("update.store.package");
    }
}
