/*
 * Gives BaseSystemInfo fixed device-type values: a vendor key, type 2, a product name read from a
 * system property, Build.PRODUCT only when ValueVerifier.verify() passes, and a one-element tag
 * list.
 */
package com.huawei.updatesdk.info;

import android.os.Build;

import apkmanager.stringen.v1.H9fdfa14b;

import com.huawei.updatesdk.check.state.SystemPropertyUtils;
import com.huawei.updatesdk.check.state.ValueVerifier;

import java.util.ArrayList;
import java.util.List;

public class SystemInfo extends BaseSystemInfo{
    @Override
    public String getVendorKey() {
        return H9fdfa14b._se_v1("").intern();
    }

    @Override
    public int getType() {
        return 2;
    }

    @Override
    String getProductName() {
        return SystemPropertyUtils.get(H9fdfa14b._se_v1("").intern(), "");
    }

    @Override
    String getProductModel() {
        // Returns an empty string when verification fails.
        return ValueVerifier.verify()? Build.PRODUCT : "";
    }

    @Override
    public List<String> getTags() {
        // A new list is built on each call, so callers may change it freely.
        List<String> list = new ArrayList<>();
        list.add(H9fdfa14b._se_v1("").intern());
        return list;
    }
}
