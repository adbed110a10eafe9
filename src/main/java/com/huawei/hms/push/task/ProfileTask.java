/*
 * Finishes a push profile request from its response code. Code 0 completes the task with a null
 * result. Any other code fails it with an ApiException, either from a known ErrorEnum mapping or
 * from a Status built from the raw code and reason. Both outcomes then report the exit through
 * PushBiUtil.
 */
package com.huawei.hms.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hmf.tasks.TaskCompletionSource;
import com.huawei.hms.aaid.constant.ErrorEnum;
import com.huawei.hms.aaid.task.PushClient;
import com.huawei.hms.common.ApiException;
import com.huawei.hms.common.internal.ResponseErrorCode;
import com.huawei.hms.push.utils.PushBiUtil;
import com.huawei.hms.support.api.client.Status;
import com.huawei.hms.support.log.HMSLog;

public class ProfileTask extends BaseVoidTask {
    public ProfileTask(String appID, String subjectId, String action) {
        super(appID, subjectId, action);
    }

    @Override
    public void doExecute(
            PushClient client, ResponseErrorCode responseErrorCode, String action, TaskCompletionSource<Void> tcs) {
        String tag = StringDecoder._se_v1("").intern();
        if (responseErrorCode.getErrorCode() == 0) {
            HMSLog.i(tag, StringDecoder._se_v1("").intern());
            tcs.setResult(null);
        } else {
            HMSLog.e(tag, StringDecoder._se_v1("").intern() + responseErrorCode.getErrorCode());
            int errorCode = responseErrorCode.getErrorCode();
            ErrorEnum errorEnum = ErrorEnum.fromCode(errorCode);
            // ERROR_UNKNOWN is what fromCode yields for codes it cannot map, so those keep the
            // server's own code and reason instead of a generic exception.
            if (errorEnum != ErrorEnum.ERROR_UNKNOWN) {
                tcs.setException(errorEnum.toApiException());
            } else {
                tcs.setException(new ApiException(new Status(responseErrorCode.getErrorCode(), responseErrorCode.getErrorReason())));
            }
        }
        // This runs on both the success and failure paths, after the task has been resolved.
        PushBiUtil.reportExit(client.getContext(), getUri(), responseErrorCode);
    }

    @Override
    public int getApiLevel() {
        // The two overrides return fixed values that the base task uses when dispatching this
        // call.
        return 2;
    }

    @Override
    public int getMinApkVersion() {
        return 50004300;
    }
}
