package com.chavesgu.scan;

import android.app.Application;

/** The program's start: each part of the app is set going from here. */
public class ScanApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        com.huawei.hms.scankit.core.AppContext.setContext(this);
        com.huawei.hms.scankit.core.ReportManager2.getInstance().init(this);
    }
}
