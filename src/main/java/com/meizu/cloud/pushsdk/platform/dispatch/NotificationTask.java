/*
 * Removes notifications that belong to a target package, in one of three modes set by the caller:
 * 0 clears all of them, 1 cancels by numeric ids and 2 cancels by content text. Callers set mode,
 * ids or content before the task runs, and isValid rejects any combination that lacks the data its
 * mode needs. buildIntent packs the package name, task type 64 and the mode, adding the content in
 * mode 2; in mode 1 it returns null and buildIntents makes one intent per id instead. execute
 * cancels through NotificationHelper; it and the status and failure hooks all return null, and
 * handleStatus does nothing.
 */
package com.meizu.cloud.pushsdk.platform.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.notification.helper.NotificationHelper;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequests;
import com.meizu.cloud.pushsdk.util.MinSdkChecker;

import java.util.concurrent.ScheduledExecutorService;

public class NotificationTask extends ServiceTask {
    /**
     * Selects the action: 0 all, 1 ids, 2 content; any other value fails isValid.
     */
    private int mode;
    private String content;
    /**
     * Read by isValid, buildIntents and execute in mode 1, and set through varargs, so setIds()
     * with no arguments gives an empty array, which isValid rejects.
     */
    private int[] ids;

    /**
     * Passes null appId, appKey and pushRequests to the base class; this task needs none of them
     * to cancel notifications.
     */
    public NotificationTask(Context context, ScheduledExecutorService executorService, boolean flag) {
        this(context, null, null, null, executorService);
        this.flag= flag;
    }

    public NotificationTask(Context context, String appId, String appKey, PushRequests pushRequests, ScheduledExecutorService executorService) {
        super(context, appId, appKey, pushRequests, executorService);
        // The check result is kept at construction in the base-class field, while execute calls
        // the same check again on its own.
        this.smallIconSupported = MinSdkChecker.isSupportSetDrawableSmallIcon();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    @Override
    protected void handleStatus(BasicPushStatus status) {
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setIds(int... ids) {
        this.ids = ids;
    }

    @Override
    protected boolean isValid() {
        boolean valid = true;
        // Mode 0 needs no data; for example mode 1 with ids {} and mode 2 with "" both fall
        // through to false, as does mode 3.
        if (this.mode == 0) {
            valid = true;
        } else if ((this.ids != null) && (this.ids.length > 0) && (this.mode == 1)) {
            valid = true;
        } else if ((this.mode == 2) && (!TextUtils.isEmpty(this.content))) {
            valid = true;
        } else {
            valid = false;
        }
        return valid;
    }

    @Override
    protected BasicPushStatus createStatus() {
        return null;
    }

    @Override
    protected Intent buildIntent() {
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode("").intern(), this.context.getPackageName());
        intent.putExtra(StringDecoder.decode("").intern(), getTaskType());
        intent.putExtra(StringDecoder.decode("").intern(), this.mode);
        if (this.mode == 2) {
            return intent.putExtra(StringDecoder.decode("").intern(), this.content);
        }
        // Mode 1 is sent as one intent per id through buildIntents()
        if (this.mode == 1) {
            return null;
        }
        return intent;
    }

    @Override
    protected Intent[] buildIntents() {
        Intent[] intents = null;
        // Null ids gives a null array rather than an empty one.
        if (this.ids != null) {
            intents = new Intent[this.ids.length];
            for (int i = 0; i < this.ids.length; i++) {
                StringBuilder message = new StringBuilder().append(StringDecoder.decode("")
                        .intern()).append(this.ids[i]).append(StringDecoder.decode("").intern());
                DebugLogger.i(StringDecoder.decode("").intern(), message.toString());
                Intent intent = new Intent();
                intent.putExtra(StringDecoder.decode("").intern(), this.context.getPackageName());
                intent.putExtra(StringDecoder.decode("").intern(), getTaskType());
                intent.putExtra(StringDecoder.decode("").intern(), this.mode);
                // The id goes in as a string, so id 7 is sent as "7" while the mode stays an int.
                intent.putExtra(StringDecoder.decode("").intern(), "" + this.ids[i]);
                intents[i] = intent;
            }
        }
        return intents;
    }

    @Override
    protected BasicPushStatus execute() {
        // Mode 0 clears all notifications, 1 cancels by ids, 2 cancels by content
        if (this.mode == 1) {
            if (this.ids != null) {
                for (int id : this.ids) {
                    DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + id);
                    NotificationHelper.cancelNotification(this.context, this.targetPackage, id);
                }
            }
        } else if (this.mode == 2) {
            NotificationHelper.cancelNotificationByMessage(this.context, this.targetPackage, this.content);
        } else if (this.mode == 0) {
            // When the check returns false, everything in this context is cancelled first; the
            // tag-based cancel for targetPackage runs in both cases.
            if (!MinSdkChecker.isSupportSetDrawableSmallIcon()) {
                DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
                NotificationHelper.cancelAll(this.context);
            }
            NotificationHelper.cancelAllForTag(this.context, this.targetPackage);
        }
        return null;
    }

    @Override
    protected BasicPushStatus createFailure() {
        return null;
    }

    @Override
    protected int getTaskType() {
        // Also written into every intent through getTaskType().
        return 64;
    }
}
