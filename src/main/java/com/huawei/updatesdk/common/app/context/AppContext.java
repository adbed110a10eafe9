package com.huawei.updatesdk.common.app.context;

import android.content.Context;

import java.io.File;

/** The update client's one application Context and the folder its downloads go to. */
public final class AppContext {
    private static final AppContext INSTANCE = new AppContext();
    private volatile Context context;
    private volatile String storagePath;

    private AppContext() {
    }

    public static AppContext getInstance() {
        return INSTANCE;
    }

    /** Keeps the application Context; downloads go under its cache folder. */
    public void setContext(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        this.storagePath = new File(this.context.getCacheDir(), "update").getAbsolutePath();
    }

    public Context getContext() {
        return context;
    }

    public String getStoragePath() {
        return storagePath;
    }
}
