package com.chavesgu.scan;

import android.app.Application;

/** The program's start: each part of the app is set going from here. */
public class ScanApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        com.getui.gtc.api.GtcManager.getInstance().init(this);
    }
}
