/*
 * Stand-in for the push service host app: runs a push call in process. It checks the call against its own API level
 * and version code and its arguments, then calls the task's doExecute with the result code.
 */
package com.huawei.hms.aaid.task;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hmf.tasks.Task;
import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.aaid.constant.ErrorEnum;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.push.task.BaseVoidTask;

public class PushClient {
    private final Context context;
    private final int hostApiLevel;
    private final int hostVersionCode;

    public PushClient(Context context, int hostApiLevel, int hostVersionCode) {
        this.context = context;
        this.hostApiLevel = hostApiLevel;
        this.hostVersionCode = hostVersionCode;
    }

    public Context getContext() {
        return context;
    }

    public Task<Void> execute(BaseVoidTask task) {
        ErrorEnum result;
        if (hostApiLevel < task.getApiLevel() || hostVersionCode < task.getMinApkVersion()) {
            result = ErrorEnum.ERROR_SERVICE_VERSION_LOW;
        } else if (TextUtils.isEmpty(task.getAppId()) || TextUtils.isEmpty(task.getUri())) {
            result = ErrorEnum.ERROR_ARGUMENTS_INVALID;
        } else {
            result = ErrorEnum.SUCCESS;
        }
        TaskCompletionSource<Void> tcs = new TaskCompletionSource<>();
        task.doExecute(this, new ResponseErrorCode(result.getExternalCode(), result.getMessage()), task.getUri(), tcs);
        return tcs.getTask();
    }
}
