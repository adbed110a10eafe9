package com.huawei.hms.scankit.core;

import android.content.Context;

/** The context and the app's identity for this part; the program's start hands the context over. */
public class AppContext {
    private static volatile Context context;
    private static volatile String identity = "";
    private static volatile String lastIdentity = "";
    private static final int MAX_CACHE_MB = 5;

    public static void setContext(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
    }

    public static Context getContext() {
        return context;
    }

    /** The app id declared in the app's meta-data. */
    public static String getAppId() {
        return context == null ? "" : AppInfoUtils.getMetaDataString(context);
    }

    /** The version name noted at start ({@link ReportManager2#init}). */
    public static String getAppVersion() {
        return identity;
    }

    /** The client id kept in the settings store (filled from the meta-data by {@link ConfigResolver}). */
    public static String getClientId() {
        String value = Registry.getInstance().getSettingsStore().getValue();
        return value == null ? "" : value;
    }

    public static String getPackageName() {
        return AppInfoUtils.getPackageName(context);
    }

    public static String getSignPrefix() {
        return getPackageName() + getAppId();
    }

    public static String getAndroidId() {
        return Registry.getInstance().getSettingsStore().getAndroidId();
    }

    /** Largest stored event file, in MB. */
    public static int getMaxCacheSize() {
        return MAX_CACHE_MB;
    }

    public static void setIdentity(String value) {
        identity = value == null ? "" : value;
    }

    public static void setLastIdentity(String value) {
        lastIdentity = value == null ? "" : value;
    }
}
