package com.huawei.hms.android;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;

/** Device facts; the program's start hands it the Context. */
public final class SystemUtils {
    private static Context context;

    private SystemUtils() {
    }

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    /** True when the device runs in television UI mode. */
    public static boolean isTVDevice() {
        if (context == null) {
            return false;
        }
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        return uiModeManager != null
            && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION;
    }
}
