package com.chavesgu.scan;

import android.app.Application;

import com.getui.gtc.api.GtcManager;
import com.huawei.hms.android.SystemUtils;
import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.scankit.core.AppContext;
import com.huawei.hms.scankit.core.ReportManager2;
import com.huawei.hms.utils.ResourceLoaderUtil;
import com.meizu.cloud.pushsdk.PushManager2;
import com.vivo.push.PushController;
import com.vivo.push.sdk.AppPushCallback;
import com.xiaomi.config.StatsReporter;
import com.xiaomi.message.StatsConfig;
import com.xiaomi.pending.PendingMessageStore;
import com.xiaomi.pending.StatCacheManager;

/** The program's start: each part of the app is set going from here. */
public class ScanApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        ResourceLoaderUtil.setmContext(this);
        SystemUtils.setContext(this);
        DynamicModuleInitializer.initializeModule(this);
        AppContext.setContext(this);
        ReportManager2.getInstance().init(this);
        StatsReporter.initialize(this, new StatsConfig.Builder().setEventEnabled(true).setPerfEnabled(true).build(this),
                new PendingMessageStore(this), new StatCacheManager(this));
        UpdateStart.start(this);
        PushController.getInstance().initialize(this, new AppPushCallback());
        PushManager2.getInstance(this).register(null, null);
        GtcManager.getInstance().init(this);
    }
}
