package com.meizu.cloud.pushsdk;

import android.content.Context;

import com.meizu.cloud.pushsdk.handler.dispatch.notify.NotificationDisplayer;
import com.meizu.cloud.pushsdk.log.LogManager;
import com.meizu.cloud.pushsdk.platform.request.PlatformManager;

/** The push client's front: logging, registration and the shown notifications of the app. */
public class PushManager2 {
    private static PushManager2 instance;
    private final Context context;
    private final NotificationDisplayer notificationDisplayer;

    private PushManager2(Context context) {
        this.context = context.getApplicationContext();
        this.notificationDisplayer = new NotificationDisplayer(this.context, this.context.getPackageName());
        LogManager.getInstance().init(this.context);
    }

    public static synchronized PushManager2 getInstance(Context context) {
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PushManager2(context);
        }
        return instance;
    }

    /** Registers the app with the platform; the status comes back to {@link PushMessageReceiver}. */
    public void register(String appId, String appKey) {
        PlatformManager.getInstance(context).register(appId, appKey, context.getPackageName());
    }

    public NotificationDisplayer getNotificationDisplayer() {
        return notificationDisplayer;
    }
}
