package com.chavesgu.scan;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.huawei.updatesdk.common.app.context.AppContext;
import com.huawei.updatesdk.core.service.factory.bean.TaskRequest;
import com.huawei.updatesdk.download.DownloadInfo;
import com.huawei.updatesdk.download.DownloadTask;
import com.huawei.updatesdk.download.UpdateChecker;
import com.huawei.updatesdk.intent.wrap.IntentWrapper;
import com.huawei.updatesdk.observer.ListenerHub;
import com.huawei.updatesdk.observer.StatusListener;
import com.huawei.updatesdk.resolver.ResolverFactory;
import com.huawei.updatesdk.resolver.UrlProvider;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateListener;
import com.huawei.updatesdk.support.info.SystemInfoFactory;
import com.huawei.updatesdk.task.ThreadPools;

import java.util.Collections;

/**
 * The start of the update client: its context and status listener; then, off the main thread, the trusted store
 * app, the service country and the store URL; then the update check, whose offered APK is downloaded.
 */
final class UpdateStart implements StatusListener, CheckUpdateListener {
    private static final String TAG = "UpdateStart";

    private UpdateStart() {
    }

    static void start(Context context) {
        AppContext.getInstance().setContext(context);
        UpdateStart start = new UpdateStart();
        ListenerHub.getNotifier().addListener(start);
        UpdateChecker.setCallback(start);
        Handler main = new Handler(Looper.getMainLooper());
        ThreadPools.cachedPool.execute(() -> {
            UrlProvider resolver = ResolverFactory.getHandler(context.getPackageName());
            resolver.onUrlsLoaded(Collections.singletonList(SystemInfoFactory.getSystemInfo().getPackageName()));
            resolver.refresh();
            String url = resolver.getUrl(context);
            if (!TextUtils.isEmpty(url)) {
                TaskRequest.setUrl(url);
            }
            main.post(() -> UpdateChecker.checkUpdate(false));
        });
    }

    @Override
    public void onUpdateInfo(ApkUpgradeInfo info) {
        new DownloadTask(new DownloadInfo(info.getDownurl(), info.getSha256(), info.getPackage(), info.getSize())).execute();
    }

    @Override
    public void onNoUpdateInfo(int responseCode) {
        Log.i(TAG, "no update: " + responseCode);
    }

    @Override
    public void onResponseFailed(int responseCode) {
        Log.w(TAG, "update check failed: " + responseCode);
    }

    @Override
    public void onStatusChanged(int status, IntentWrapper intent) {
        Log.i(TAG, "status " + status + " " + intent.getExtras());
    }
}
