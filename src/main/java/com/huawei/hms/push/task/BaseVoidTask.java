package com.huawei.hms.push.task;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.internal.ResponseErrorCode;

/**
 * A push call without a result value: the push service host runs it and hands back its result code, from which
 * {@link #doExecute} completes the caller's task.
 */
public abstract class BaseVoidTask {
    private final String appId;
    private final String uri;

    protected BaseVoidTask(String appId, String subjectId, String uri) {
        this.appId = appId;
        this.uri = uri;
    }

    public String getAppId() {
        return appId;
    }

    /** The API that the host is asked to run. */
    public String getUri() {
        return uri;
    }

    /** Lowest API level of the host that can run it. */
    public int getApiLevel() {
        return 1;
    }

    /** Lowest version code of the host that can run it. */
    public int getMinApkVersion() {
        return 0;
    }

    public abstract void doExecute(PushClient client, ResponseErrorCode responseErrorCode, String action,
        TaskCompletionSource<Void> tcs);
}
