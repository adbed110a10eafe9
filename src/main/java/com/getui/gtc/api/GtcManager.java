package com.getui.gtc.api;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.core.SdkController;
import com.getui.gtc.util.log.AppLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Entry of the GTC part: every call runs on one background thread, the first one builds the SdkController.
 */
public final class GtcManager {
    private static final GtcManager instance = new GtcManager();

    private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "gtc-manager");
        t.setDaemon(true);
        return t;
    });

    private GtcManager() {
    }

    public static GtcManager getInstance() {
        return instance;
    }

    /** Keeps the context and sets the controller going off the caller's thread. */
    public void init(Context context) {
        GtcProvider.setContext(context);
        run(() -> SdkController.InstanceHolder.getInstance());
    }

    public void loadSdk(SdkInfo info) {
        run(() -> SdkController.InstanceHolder.getInstance().reportSdkInfo(info));
    }

    public void removeExt(String tag, int[] ids) {
        run(() -> SdkController.InstanceHolder.getInstance().cancelByIds(ids));
    }

    public void requestCid(GtcIdCallback callback) {
        run(() -> SdkController.InstanceHolder.getInstance().requestCid(callback));
    }

    private void run(Runnable task) {
        worker.execute(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                AppLogger.logWarn(t);
            }
        });
    }
}
