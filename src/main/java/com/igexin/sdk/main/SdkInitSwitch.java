package com.igexin.sdk.main;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

// The app's own switch for starting the push client: a boolean meta-data entry of its manifest
// (absent means on).
public class SdkInitSwitch {
    public static final String META_KEY = "PUSH_INIT_SWITCH";
    private final Context context;

    public SdkInitSwitch(Context context) {
        this.context = context;
    }

    public boolean isSwitchOn() {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null || info.metaData.getBoolean(META_KEY, true);
        } catch (Exception e) {
            return true;
        }
    }
}
