/*
 * Handles the intent sent when a push message arrives. accepts takes only an intent whose action
 * and payload both equal decoded constants, and parseMessage reads a MessageV3 parcelable from it.
 * beforeHandle reports the arrival to LogReporter. displayNotification passes the message on to
 * the callback, then afterHandle, then showAdvertisement. The message moves between these hooks as
 * a plain Object, so each hook casts it back to MessageV3.
 */
package com.meizu.cloud.pushsdk.handler.event;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.dispatch.AbstractPushHandler;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.util.LogReporter;

public class MessageArrivedHandler extends AbstractPushHandler {
    private Context context;

    public MessageArrivedHandler(Context context, HandlerCallback callback) {
        super(context, callback);
        this.context = context;
    }

    @Override
    public int getType() {
        // Differs from the codes the other handlers return (262144 and 32768); each of the three
        // is a single power of two.
        return 128;
    }

    protected void handleMessage(MessageV3 arrivedMessage, NotificationListener notificationListener) {
        // A null message stops here, so neither the callback, afterHandle nor showAdvertisement
        // runs.
        if (arrivedMessage == null) {
            return;
        }
        // The callback is optional; without it, afterHandle and showAdvertisement still run.
        if (getHandlerCallback() != null) {
            getHandlerCallback().onNotificationArrived(getContext(), MzPushMessage.fromMessageV3(arrivedMessage));
        }
        afterHandle(arrivedMessage);
        showAdvertisement(context, arrivedMessage);
    }

    @Override
    protected void displayNotification(Object message, NotificationListener listener) {
        handleMessage((MessageV3) message, listener);
    }

    @Override
    public boolean accepts(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        if (StringDecoder._se_v1("").intern().equals(intent.getAction())) {
            String payload = getPayload(intent);
            if (StringDecoder._se_v1("").intern().equals(payload))
                return true;
        }
        return false;
    }

    @Override
    protected void beforeHandle(Object message) {
        // The cast is unchecked, so the object must be the MessageV3 built by parseMessage.
        reportArrival((MessageV3) message);
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return getMessageFromIntent(intent);
    }

    protected void reportArrival(MessageV3 arrivedMessage) {
        LogReporter.reportMessageArrived(getContext(), arrivedMessage.getUploadDataPackageName(),
                arrivedMessage.getDeviceId(), arrivedMessage.getTaskId(), arrivedMessage.getSeqId(),
                arrivedMessage.getPushTimestamp());
    }

    protected MessageV3 getMessageFromIntent(Intent intent) {

        // Returns null when the extra is absent, and handleMessage then returns early.
        return (MessageV3) intent.getParcelableExtra(StringDecoder._se_v1("").intern());
    }

}
