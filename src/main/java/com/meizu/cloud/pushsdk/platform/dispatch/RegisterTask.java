/*
 * Registers an app with the push service by appId and appKey and returns a RegisterStatus carrying
 * a push id and its remaining lifetime. register reuses the push id stored for targetPackage while
 * it is unexpired and starts with the current device id; otherwise it clears the stored id and
 * calls pushRequests.register with the device id. If the device id is empty it schedules a retry:
 * a background job loads the device id, then posts message 0 to a main-looper handler that calls
 * retry(). retryCount is shared across calls and allows three such retries before a request goes
 * out anyway. On success the new push id and an absolute expiry in seconds are stored per
 * targetPackage, and sendStatus delivers a status to targetPackage or, if that is empty, this
 * app's package.
 */
package com.meizu.cloud.pushsdk.platform.dispatch;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.common.concurrent.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.network.model.PushRequest;
import com.meizu.cloud.pushsdk.net.error.PushError;
import com.meizu.cloud.pushsdk.log.DeviceIdUtil;
import com.meizu.cloud.pushsdk.platform.PlatformMessageSender;
import com.meizu.cloud.pushsdk.platform.PushIdUtil;
import com.meizu.cloud.pushsdk.platform.message.BasicPushStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.PushRequests;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.NotificationIdStore;

import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class RegisterTask extends ServiceTask {
    private Handler handler;
    /**
     * Taken from ExecutorProvider, not from the executorService passed to the base class;
     * scheduleRetry uses only this one.
     */
    private ScheduledExecutorService executor;
    /**
     * Counts pending retries for an empty device id; reset to 0 once a request is sent.
     */
    private int retryCount = 0x0;


    public RegisterTask(Context context, PushRequests pushRequests, ScheduledExecutorService executor, boolean flag) {
        this(context, pushRequests, executor);
        this.flag = flag;
    }

    public RegisterTask(Context context, PushRequests pushRequests, ScheduledExecutorService executor) {
        this(context, null, null, pushRequests, executor);
    }


    public RegisterTask(Context context, String appId, String appKey, PushRequests pushRequests, ScheduledExecutorService executorService) {
        super(context, appId, appKey, pushRequests, executorService);
        this.executor = (ScheduledExecutorService) ExecutorProvider.getExecutor();
        // Bound to the main looper, so retry() runs on the main thread; messages other than what 0
        // are ignored.
        this.handler = new Handler(context.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                if (message.what == 0x0) {
                    RegisterTask.this.retry();
                }
            }
        };
    }

    /**
     * Returns false only when both ids are present, pushId starts with deviceId and now, in
     * seconds, is at or before expireTime; with expireTime 1000, now 999 keeps the id and now 1001
     * refreshes it.
     */
    private boolean shouldRefresh(String deviceId, String pushId, int expireTime) {
        if (TextUtils.isEmpty(deviceId) || TextUtils.isEmpty(pushId)) {
            return true;
        }
        if (!pushId.startsWith(deviceId)) {
            return true;
        }
        if (System.currentTimeMillis() / 1000 <= ((long) expireTime)) {
            return false;
        }
        return true;
    }

    // Loads the device id in the background, then retries on the main thread
    protected void scheduleRetry(long delaySeconds) {
        this.executor.schedule(new Runnable() {
            @Override
            public void run() {
                DeviceIdUtil.getDeviceId(RegisterTask.this.context);
                RegisterTask.this.handler.sendEmptyMessage(0x0);
            }
        }, delaySeconds, TimeUnit.SECONDS);
    }

    @Override
    public void handleStatus(BasicPushStatus basicPushStatus) {
        sendStatus((RegisterStatus) basicPushStatus);
    }



    public void sendStatus(RegisterStatus registerStatus) {
        String packageName;
        Context context = this.context;
        if (!TextUtils.isEmpty(this.targetPackage)) {
            packageName = this.targetPackage;
        } else {
            packageName = this.context.getPackageName();
        }
        PlatformMessageSender.send(context, packageName, registerStatus);
    }

    @Override
    public boolean isValid() {
        DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + MzSystemUtils.isBrandMeizu(this.context));
        // The log line runs first; only an empty appId or appKey makes the task invalid.
        if (TextUtils.isEmpty(this.appId) || TextUtils.isEmpty(this.appKey)) {
            return false;
        }
        return true;
    }

    protected boolean isRegisterExpired(String pushId, int expTime) {
        String deviceId = DeviceIdUtil.getDeviceId(this.context);
        boolean expired = shouldRefresh(deviceId, pushId, expTime);
        // Only when the direct check calls for a refresh is the device id extracted from the push
        // id checked against the current one, and that second result decides.
        return expired ? shouldRefresh(deviceId, PushIdUtil.extractDeviceId(pushId), expTime) : expired;
    }

    @Override
    protected BasicPushStatus createStatus() {
        return buildRegisterStatus();
    }

    @Override
    public Intent buildIntent() {
        Intent intent = new Intent();
        intent.putExtra(StringDecoder.decode("").intern(), this.appId);
        intent.putExtra(StringDecoder.decode("").intern(), this.appKey);
        intent.putExtra(StringDecoder.decode("").intern(), this.context.getPackageName());
        intent.putExtra(StringDecoder.decode("").intern(), getTaskType());
        return intent;
    }

    @Override
    public BasicPushStatus execute() {
        return register();
    }

    @Override
    protected BasicPushStatus createFailure() {
        return buildFailedStatus();
    }

    @Override
    protected int getTaskType() {
        return 0x2;
    }

    protected RegisterStatus buildRegisterStatus() {
        RegisterStatus registerStatus = new RegisterStatus();
        registerStatus.setCode(StringDecoder.decode("").intern());
        // The appId message wins when both are missing; with both present only the code is set.
        if (TextUtils.isEmpty(this.appId)) {
            registerStatus.setMessage(StringDecoder.decode("").intern());
        } else if (TextUtils.isEmpty(this.appKey)) {
            registerStatus.setMessage(StringDecoder.decode("").intern());
        }
        return registerStatus;
    }

    protected RegisterStatus buildFailedStatus() {
        return null;
    }

    public RegisterStatus register() {
        RegisterStatus registerStatus = new RegisterStatus();
        String pushId = NotificationIdStore.getPushId(this.context, this.targetPackage);
        int expireTime = NotificationIdStore.getExpireTime(this.context, this.targetPackage);
        if (!isRegisterExpired(pushId, expireTime)) {
            registerStatus.setCode(StringDecoder.decode("").intern());
            registerStatus.setMessage(StringDecoder.decode("").intern());
            registerStatus.setPushId(pushId);
            // Remaining lifetime is stored absolute expiry minus now, e.g. 5000 − 4400 = 600
            // seconds.
            registerStatus.setExpireTime((int) (((long) expireTime) - (System.currentTimeMillis() / 1000)));
        } else {

            // The stored id is cleared before the request, so a failed request leaves no push id
            // stored.
            NotificationIdStore.setPushId(this.context, "", this.targetPackage);


            String deviceId = DeviceIdUtil.getDeviceId(this.context);
            // Delays grow with the count: 0, 10, then 20 seconds; on the fourth call with no
            // device id the request is sent with the empty id.
            if (TextUtils.isEmpty(deviceId) && this.retryCount < 0x3) {
                DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + ((this.retryCount * 10) + StringDecoder.decode("").intern()));
                scheduleRetry((long) (this.retryCount * 10));
                this.retryCount++;
                registerStatus.setCode(StringDecoder.decode("").intern());
                registerStatus.setMessage(StringDecoder.decode("").intern());
            } else {

                // Reset so that a later empty device id gets its three retries again.
                this.retryCount = 0x0;
                PushRequest pushRequest = this.pushRequests.register(this.appId, this.appKey, deviceId);
                if (pushRequest.isSuccess()) {
                    registerStatus = new RegisterStatus((String) pushRequest.getResult());

                    DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + registerStatus);
                    if (!TextUtils.isEmpty(registerStatus.getPushId())) {
                        NotificationIdStore.setPushId(this.context, registerStatus.getPushId(), this.targetPackage);
                        // The server's expiry is relative, so it is turned into an absolute time
                        // in seconds: now 4000 plus 600 stores 4600, cast to int.
                        NotificationIdStore.setExpireTime(this.context, (int) ((System.currentTimeMillis() / 1000) + registerStatus.getExpireTime()), this.targetPackage);
                    }
                } else {
                    PushError error = pushRequest.getError();
                    // The detail is logged only when present, while code and message are always
                    // copied into the returned status.
                    if (error.getDetail() != null) {
                        DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + error.getCode() + StringDecoder.decode("").intern() + error.getDetail());
                    }
                    registerStatus.setCode(String.valueOf(error.getCode()));
                    registerStatus.setMessage(error.getMessage());

                    DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern() + registerStatus);
                }
            }
        }
        return registerStatus;
    }
}
