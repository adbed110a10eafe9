/*
 * Handles registration-status intents. accepts filters them by action and payload type, and
 * parseRegisterStatus builds a RegisterStatus and saves the push id with an absolute expiry.
 * displayNotification passes the status to onRegisterStatus. After handling, afterHandle schedules
 * requestTokenWithRetry on CachedExecutor, which fetches and stores a token for the push service
 * package only when a pending flag is set and no value is stored yet.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.dispatch.AbstractPushHandler;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.NotificationIdStore;
import com.meizu.cloud.pushsdk.executor.CachedExecutor;

public class RegisterHandler extends AbstractPushHandler {

    public RegisterHandler(Context context,
                           HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getType() {
        return 512;
    }

    protected void handleRegisterAsync(RegisterStatus registerStatus) {
        // Runs the token check on the cached executor, so requestToken does not run on the calling
        // thread.
        CachedExecutor.getInstance().execute(new Runnable() {

            @Override
            public void run() {
                requestTokenWithRetry();
            }

        });
    }

    protected void handleRegisterStatus(RegisterStatus registerStatus, NotificationListener notificationListener) {
        // Skips the callback when either the callback or the status is null.
        if (getHandlerCallback() != null && registerStatus != null) {
            getHandlerCallback().onRegisterStatus(getContext(), registerStatus);
        }
    }

    @Override
    protected void displayNotification(Object object, NotificationListener notificationListener) {
        handleRegisterStatus((RegisterStatus) object, notificationListener);
    }

    @Override
    public boolean accepts(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Both the action and the payload type must match; intents without an action are rejected
        // because equals(null) is false.
        if (StringDecoder._se_v1("").intern().equals(action)){
            String type = getPayload(intent);
            if (StringDecoder._se_v1("").intern().equals(type)){
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return parseRegisterStatus(intent);
    }

    @Override
    protected void afterHandle(Object object) {
        // Queues the token check after every parsed register intent, regardless of the status
        // contents.
        handleRegisterAsync((RegisterStatus) object);
    }

    protected RegisterStatus parseRegisterStatus(Intent intent){
        RegisterStatus status;
        String message = intent.getStringExtra(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(message)){
            // string payload first, else the serialized status extra
            status = StatusParser.parseRegisterStatus(message);
        }else {
            status = (RegisterStatus) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        }
        // store the push id and its expiry time in seconds
        if (!TextUtils.isEmpty(status.getPushId())) {
            NotificationIdStore.setPushId(getContext(),
                    status.getPushId(), this.getContext().getPackageName());
            // Expiry is stored as absolute epoch seconds: the current time in milliseconds divided
            // by 1000, plus the relative getExpireTime, cast to int; e.g. 1,700,000,000,000 ms and
            // 86,400 give 1,700,086,400.
            NotificationIdStore.setExpireTime(getContext(),
                (int)(System.currentTimeMillis() / 1000 + status.getExpireTime()), this.getContext().getPackageName());
        }
        return status;
    }

    private void requestTokenWithRetry() {
        final String targetPackage = MzSystemUtils.getMzPushServicePackageName(getContext());
        boolean hasTokenReady = NotificationIdStore.isServiceTokenPending(getContext(), targetPackage);
        // The pending flag is cleared before the token is requested, so each set flag triggers at
        // most one request, even if requestToken returns empty.
        if (hasTokenReady) {
            NotificationIdStore.setServiceTokenPending(getContext(), targetPackage, false);
        } else {
            return;
        }
        // A token already stored for the service package ends the attempt without a new request.
        if (!TextUtils.isEmpty(NotificationIdStore.getStoredValue(getContext(), targetPackage))) {
            return;
        }
        String token = requestToken();
        // An empty or null token is discarded, and because the pending flag is already cleared, no
        // further request happens unless the flag is set again.
        if (!TextUtils.isEmpty(token)) {
            NotificationIdStore.storeValue(getContext(), targetPackage, token);
        }
    }

}
