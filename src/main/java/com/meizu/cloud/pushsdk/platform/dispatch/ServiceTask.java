/*
 * Base class for platform tasks. run() first checks isValid(); a failed check hands createStatus()
 * straight to handleStatus(). When the push service app is installed, the subclass's Intents are
 * addressed to that package and started as services, and no status is handled here. Otherwise
 * execute() runs on the executor, or on the calling thread when there is none, and its status goes
 * to handleStatus().
 */
package com.meizu.cloud.pushsdk.platform.dispatch;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequests;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;

import java.util.concurrent.ScheduledExecutorService;

/**
 * A platform task: invalid -> its status at once; with the push service app installed -> its Intents go to the
 * service; else it runs here on the executor and hands on its status.
 */
public abstract class ServiceTask implements Runnable {
    protected Context context;
    protected String appId;
    protected String appKey;
    protected PushRequests pushRequests;
    protected ScheduledExecutorService executorService;
    protected String targetPackage;
    protected boolean flag;
    protected boolean smallIconSupported;

    public ServiceTask(Context context, String appId, String appKey, PushRequests pushRequests,
            ScheduledExecutorService executorService) {
        // Keeps the application Context, so the task does not hold on to a shorter-lived Activity
        // or Service.
        this.context = context.getApplicationContext();
        this.appId = appId;
        this.appKey = appKey;
        this.pushRequests = pushRequests;
        this.executorService = executorService;
    }

    protected abstract void handleStatus(BasicPushStatus status);

    protected abstract boolean isValid();

    protected abstract BasicPushStatus createStatus();

    protected abstract Intent buildIntent();

    protected abstract BasicPushStatus execute();

    protected abstract BasicPushStatus createFailure();

    protected abstract int getTaskType();

    protected Intent[] buildIntents() {
        return null;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public void setAppKey(String appKey) {
        this.appKey = appKey;
    }

    public void setTargetPackage(String targetPackage) {
        this.targetPackage = targetPackage;
    }

    @Override
    public void run() {
        if (!isValid()) {
            handleStatus(createStatus());
            return;
        }
        String servicePackage = MzSystemUtils.getMzPushServicePackageName(context);
        if (servicePackage != null) {
            Intent intent = buildIntent();
            // A single Intent from buildIntent() takes precedence, and buildIntents() is asked
            // only when that is null. Its default also returns null, in which case nothing is
            // started.
            Intent[] intents = intent != null ? new Intent[]{intent} : buildIntents();
            if (intents != null) {
                for (Intent each : intents) {
                    each.setPackage(servicePackage);
                    context.startService(each);
                }
            }
            return;
        }
        Runnable local = new Runnable() {
            @Override
            public void run() {
                BasicPushStatus status = execute();
                // A null result from execute() is replaced by createFailure(), so handleStatus()
                // is always given a status.
                handleStatus(status != null ? status : createFailure());
            }
        };
        // Without an executor the request runs synchronously on the caller's thread.
        if (executorService != null) {
            executorService.execute(local);
        } else {
            local.run();
        }
    }

    /**
     * Repeats all of run(), including the validity check and the package lookup, so a retry can
     * take the other path if the service app was installed or removed in the meantime.
     */
    public void retry() {
        run();
    }
}
