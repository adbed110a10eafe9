/*
 * Recognises intents that carry a push switch status, turns each into a PushSwitchStatus and hands
 * it to the handler callback. accepts filters intents by action and payload type. parseMessage
 * builds the status and, for one result code, records the notification-message and through-message
 * switches for the intent's target package in NotificationIdStore. displayNotification then
 * forwards the status to onPushSwitchStatus.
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
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.util.NotificationIdStore;

public class PushSwitchHandler extends AbstractPushHandler {
    public PushSwitchHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        // Fixed handler type 256; each handler in this package returns a different value.
        return 256;
    }

    protected void handleSwitchStatus(PushSwitchStatus pushSwitchStatus, NotificationListener notificationListener) {
        // Both the callback and the status must be non-null, otherwise the status is dropped
        // without error.
        if (getHandlerCallback() != null && pushSwitchStatus != null) {
            getHandlerCallback().onPushSwitchStatus(getContext(), pushSwitchStatus);
        }
    }

    @Override
    protected void displayNotification(Object object, NotificationListener notificationListener) {
        // The cast requires a PushSwitchStatus, which is the type this class's parseMessage
        // returns.
        handleSwitchStatus((PushSwitchStatus) object, notificationListener);
    }

    @Override
    public boolean accepts(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Matches only when both the intent action and the payload type equal the expected
        // constants; a null action fails the first equals, so such intents are rejected.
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
        return parseSwitchStatus(intent);
    }

    protected PushSwitchStatus parseSwitchStatus(Intent intent){
        PushSwitchStatus status;
        String message = intent.getStringExtra(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(message)){
            // string payload first, else the serialized status extra
            status = StatusParser.parsePushSwitchStatus(message);
        }else {
            status = (PushSwitchStatus) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        }
        String code = status.getCode();
        // Switch values are persisted only for this one code; other codes still return the parsed
        // status but leave the stored switches unchanged.
        if (StringDecoder._se_v1("").intern().equals(code)){
            String packageName = getTargetPackage(intent);
            final String status_string = StringDecoder._se_v1("")
                    .intern() + packageName + StringDecoder._se_v1("")
                    .intern() + status;
            DebugLogger.e(StringDecoder._se_v1("").intern(), status_string);
            NotificationIdStore.setNotificationMessageSwitch(getContext(),
                    packageName, status.isSwitchNotificationMessage());
            NotificationIdStore.setThroughMessageSwitch(getContext(),
                    packageName, status.isSwitchThroughMessage());
        }
        return status;
    }
}
