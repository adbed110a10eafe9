/*
 * Routes SDK requests onto one background HandlerThread owned by a process-wide singleton. The
 * constructor starts that thread and fetches the StubCache singleton. It then initializes
 * ClientIdManager, DimConfigApplier and InitTask, and finally queues a task that builds an SdkInfo
 * from ClientIdManager's package name and cid plus a server address and hands it to
 * StubCache.refresh. requestCid, reportSdkInfo and cancelByIds each post their work to the same
 * handler, so tasks run one at a time in posting order after that first refresh. Errors inside
 * posted tasks are logged and never reach the caller.
 */
package com.getui.gtc.core;

import android.os.Handler;
import android.os.HandlerThread;

import apkmanager.stringen.v1.H9fdfa14b;

import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.device.InitTask;
import com.getui.gtc.dyc.config.ConfigManager;
import com.getui.gtc.entity.ConfigBundle;
import com.getui.gtc.util.log.AppLogger;
import com.getui.gtc.internal.config.DimConfigApplier;
import com.getui.gtc.id.ClientIdManager;
import com.getui.gtc.plugin.StubCache;
import com.getui.gtc.server.ServerManager;

import java.util.Arrays;
import java.util.Map;

/**
 * API接口层
 */
public final class SdkController {

    /**
     * Package-visible StubCache singleton; every refresh and removeStub call on it in this class
     * runs on the worker thread.
     */
    final StubCache sdkClient;
    private final Handler workerHandler;// 工作线程的handler

    private SdkController() {

        HandlerThread handlerThread = new HandlerThread(H9fdfa14b._se_v1("").intern()); // 工作线程
        // Nothing here quits the thread, so its looper keeps serving posted tasks for the life of
        // the singleton.
        handlerThread.start();
        workerHandler = new Handler(handlerThread.getLooper());

        // 获取sdkClient对象
        sdkClient = StubCache.Holder.getInstance();
        // 初始化ClientIdManager
        ClientIdManager.init();
        DimConfigApplier.InstanceHolder.getInstance();
        InitTask.init();

        // 构建SDK信息并交给sdkClient
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                String className = H9fdfa14b._se_v1("").intern();

                try {
                    final SdkInfo.Builder builder = new SdkInfo.Builder()
                            .moduleName(H9fdfa14b._se_v1("").intern())
                            .version(H9fdfa14b._se_v1("").intern())
                            .appid(ClientIdManager.appPackageName)
                            .cid(ClientIdManager.cid)
                            .psUrl(String.format(H9fdfa14b._se_v1("").intern(), ServerManager.getServer(H9fdfa14b._se_v1("").intern())));
                    // The class is registered as a stub only if it can be loaded; a missing class
                    // is swallowed so the refresh still goes out without that stub.
                    try {
                        Class.forName(className);
                        builder.addStub(className, false);
                    } catch (ClassNotFoundException e) {
                    }
                    sdkClient.refresh(builder.build());
                } catch (Throwable e) {
                    AppLogger.logWarn(e);
                }
            }
        });
    }

    /**
     * Returns the cid as it stands now, read before the queued addCallback has run.
     */
    public final String requestCid(final GtcIdCallback callback) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    ClientIdManager.addCallback(callback);
                } catch (Exception e) {
                    AppLogger.logError(e);
                }
            }
        });
        return ClientIdManager.cid;
    }

    public final void reportSdkInfo(final SdkInfo info) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    sdkClient.refresh(info);
                } catch (Throwable e) {
                    AppLogger.logWarn(e);
                }
            }
        });
    }

    /**
     * For each id, the first config entry whose bundle holds an item with that id loses it: the
     * stub of that item's type is removed and the trimmed bundle's JSON is saved back under the
     * same key. A null ids array does nothing.
     */
    public final void cancelByIds(final int[] ids) {
        workerHandler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if (ids == null) {
                        return;
                    }

                    AppLogger.logDebug(H9fdfa14b._se_v1("").intern() + Arrays.toString(ids));
                    for (int id : ids) {
                        // Configs are fetched anew for each id; if this yields null the whole task
                        // returns, so later ids are not processed.
                        Map<String, Map<String, String>> configs = ConfigManager.getAllConfigs(GtcProvider.context());
                        if (configs == null)
                            return;
                        for (Map.Entry<String, Map<String, String>> entry : configs.entrySet()) {
                            Map<String, String> value = entry.getValue();
                            if (value == null)
                                continue;
                            ConfigBundle configBundle = ConfigBundle.fromMap(value);
                            if (configBundle == null)
                                continue;
                            ConfigBundle.ConfigItem item = configBundle.getItem(id);
                            if (item == null)
                                continue;
                            AppLogger.logDebug(H9fdfa14b._se_v1("").intern() + id + H9fdfa14b._se_v1("").intern());
                            sdkClient.removeStub(item.type);
                            configBundle.items.remove(id);
                            value.put(H9fdfa14b._se_v1("").intern(), configBundle.toJson());
                            ConfigManager.saveConfig(GtcProvider.context(), entry.getKey(), value);
                            // Stops at the first match, so for ids {3, 7} the scan for 3 ends in
                            // the entry where it is found and the scan for 7 starts over from all
                            // configs.
                            break;
                        }
                    }
                } catch (Throwable e) {
                    AppLogger.logWarn(e);
                }
            }
        });
    }

    public static final class InstanceHolder {
        /**
         * Built when InstanceHolder is first initialized, so the JVM's class-initialization rules
         * run the constructor once even under concurrent getInstance calls.
         */
        private static final SdkController instance = new SdkController();

        public static SdkController getInstance() {
            return instance;
        }
    }
}
