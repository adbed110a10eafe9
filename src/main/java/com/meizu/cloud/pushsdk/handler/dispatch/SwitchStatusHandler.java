/*
 * Reports an unregister result to the app. accepts matches intents by action and extra.
 * parseBoolean works out a Boolean status from three extras and clears the stored push id whenever
 * the status is true. displayNotification passes that status to onUnRegisterStatus.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.util.NotificationIdStore;

public class SwitchStatusHandler extends AbstractPushHandler {

    public SwitchStatusHandler(Context context,
            HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    protected void handleBoolean(Boolean status,
            NotificationListener notificationListener) {
        if (getHandlerCallback() != null) {
            getHandlerCallback().onUnRegisterStatus(getContext(), status);
        }
    }

    @Override protected void displayNotification(Object object,
            NotificationListener notificationListener) {
        handleBoolean((Boolean) object, notificationListener);
    }

    @Override public int getType() {
        return 32;
    }

    @Override public boolean accepts(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Has the same shape as RegistrationIdHandler.accepts with the extra test inverted: the
        // second action is accepted only when its string extra is empty or missing.
        if (!StringDecoder._se_v1("").intern().equals(action)) {
            action = intent.getAction();
            if (!StringDecoder._se_v1("").intern().equals(action) || !TextUtils
                    .isEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern()))) {
                return false;
            }
        }
        return true;
    }

    @Override protected Object parseMessage(Intent intent) {
        return parseBoolean(intent);
    }

    protected Boolean parseBoolean(Intent intent) {
        // A missing switch extra reads as false.
        boolean switchValue = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false);
        String registerId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String pushId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        DebugLogger.i(StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern() + switchValue + StringDecoder._se_v1("").intern() + registerId
                        + StringDecoder._se_v1("").intern() + pushId);
        // The result is false only for a non-empty register id with the switch false and no push
        // id, and then the store is left unchanged. For example, register id present, switch false
        // and push id empty return false, while switch true returns true whatever the ids.
        if (!TextUtils.isEmpty(registerId) && !switchValue && TextUtils.isEmpty(pushId)) {
            return false;
        }
        // clear the stored push id for this package
        NotificationIdStore.setPushId(getContext(), "", getContext().getPackageName());
        return true;
    }
}
