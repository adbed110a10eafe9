package com.huawei.hms.feature;

import android.content.Context;

/** Holds the application Context for the dynamic-module parts; the program's start hands it over. */
public final class DynamicModuleInitializer {
    private static volatile Context context;

    private DynamicModuleInitializer() {
    }

    public static void initializeModule(Context ctx) {
        context = ctx == null ? null : ctx.getApplicationContext();
    }

    public static Context getContext() {
        return context;
    }
}
