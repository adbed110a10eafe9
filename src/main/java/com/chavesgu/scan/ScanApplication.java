package com.chavesgu.scan;

import android.app.Application;

import com.huawei.hms.android.SystemUtils;
import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.utils.ResourceLoaderUtil;

/** The program's start: each part of the app is set going from here. */
public class ScanApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ResourceLoaderUtil.setmContext(this);
        SystemUtils.setContext(this);
        DynamicModuleInitializer.initializeModule(this);
    }
}
