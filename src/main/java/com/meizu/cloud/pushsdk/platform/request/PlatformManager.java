/*
 * Entry point for platform requests. A process-wide instance built for the application Context
 * creates a new RegisterTask or NotificationTask on each call, configures it through setters and
 * starts it. Registration is posted to the main looper, while cancelling notifications runs the
 * task on the calling thread. Every task is given the same shared scheduled executor.
 */
package com.meizu.cloud.pushsdk.platform.request;

import android.content.Context;
import android.os.Handler;

import com.meizu.cloud.pushsdk.common.concurrent.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.platform.dispatch.NotificationTask;
import com.meizu.cloud.pushsdk.platform.dispatch.RegisterTask;

import java.util.concurrent.ScheduledExecutorService;

/** Runs the platform tasks: registering and clearing notifications. */
public class PlatformManager {
    private static PlatformManager instance;
    private final Context context;
    private final ScheduledExecutorService executor;

    private PlatformManager(Context context) {
        this.context = context.getApplicationContext();
        this.executor = (ScheduledExecutorService) ExecutorProvider.getExecutor();
    }

    public static synchronized PlatformManager getInstance(Context context) {
        // A different application Context replaces the cached instance, so the stored Context and
        // executor follow the latest caller.
        if (instance == null || instance.context != context.getApplicationContext()) {
            instance = new PlatformManager(context);
        }
        return instance;
    }

    public void register(String appId, String appKey, String packageName) {
        // Each registration gets a fresh task and a fresh PushRequests, so no state is carried
        // between calls.
        RegisterTask task = new RegisterTask(context, new PushRequests(context), executor);
        task.setAppId(appId);
        task.setAppKey(appKey);
        task.setTargetPackage(packageName);
        // runs from the main looper, as its retries do, once the caller (the app's start) has returned
        new Handler(context.getMainLooper()).post(task);
    }

    public void cancelTag(String packageName, String tag) {
        NotificationTask task = new NotificationTask(context, executor, false);
        task.setTargetPackage(packageName);
        // Mode 2 is paired with a tag in the content field; mode 1 below is paired with an id
        // array.
        task.setMode(2);
        task.setContent(tag);
        // Runs at once on the caller's thread; the task then decides whether to start the service
        // or use the executor.
        task.run();
    }

    public void cancelIds(String packageName, int[] ids) {
        NotificationTask task = new NotificationTask(context, executor, false);
        task.setTargetPackage(packageName);
        task.setMode(1);
        task.setIds(ids);
        task.run();
    }
}
