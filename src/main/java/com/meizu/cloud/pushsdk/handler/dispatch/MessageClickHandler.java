/*
 * Handles taps on push messages. checkIntent admits an intent only when permission 0 is granted
 * for its target package and both its action and its payload equal fixed constants. parseMessage
 * rebuilds a MessageV3 from a serialized MPushMessage extra. handleMessage hands that message to
 * the listener and then to the callback. The two report hooks send the same six message fields
 * through LogReporter.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.notification.MPushMessage;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.util.LogReporter;

public class MessageClickHandler extends AbstractMessageHandler {

    public MessageClickHandler(Context context, HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override protected void handleMessage(MessageV3 message,
            NotificationListener notificationListener) {
        // The listener's click handling and the onMessageClicked callback both run only when a
        // listener is supplied; with a null listener the click is dropped without any callback.
        if (null != notificationListener) {
            notificationListener.handleClick(message);
            getHandlerCallback().onMessageClicked(getContext(),
                    MzPushMessage.fromMessageV3(message));
        }
    }

    @Override public int getType() {
        // A single-bit type code, distinct from the 8, 16 and 32 returned by the other handlers
        // here.
        return 2;
    }

    @Override public boolean checkIntent(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String appId = getTargetPackage(intent);
        // Permission is checked before the action, so an intent for a package without permission 0
        // is rejected whatever it carries.
        if (!checkPermission(0, appId)) {
            return false;
        }
        // ret stays false unless the action and the payload both match; a null action or payload
        // fails the equals test and also yields false.
        boolean ret = false;
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String payload = getPayload(intent);
            if (StringDecoder._se_v1("").intern().equals(payload)) {
                ret = true;
            }
        }
        return ret;
    }

    @Override protected void reportMessageObject(Object object) {
        reportClickMessage((MessageV3) object);
    }

    @Override protected Object parseIntent(Intent intent) {
        return parseMessage(intent);
    }

    @Override protected void reportArrival(Object object) {
        reportArrivalMessage((MessageV3) object);
    }

    @Override protected void reportClickMessage(MessageV3 messageV3) {
		// The click and arrival reports pass the same fields in the same order, so they differ
		// only in the LogReporter entry point.
		LogReporter.reportClick(getContext(),
				messageV3.getUploadDataPackageName(),
				messageV3.getDeviceId(),
				messageV3.getTaskId(),
				messageV3.getSeqId(),
				messageV3.getPushTimestamp(),
				messageV3.getDelayedReportMillis());
    }

    @Override protected void reportArrivalMessage(MessageV3 messageV3) {
		LogReporter.reportArrival(getContext(),
				messageV3.getUploadDataPackageName(),
				messageV3.getDeviceId(),
				messageV3.getTaskId(),
				messageV3.getSeqId(),
				messageV3.getPushTimestamp(),
				messageV3.getDelayedReportMillis());
    }

    @Override protected MessageV3 parseMessage(Intent intent) {
		// The message's own task id is passed to MessageV3.parse together with the target package
		// and push id read from the intent.
		MPushMessage message = (MPushMessage) intent.getSerializableExtra
				(StringDecoder._se_v1("").intern());
		return (MessageV3.parse(getTargetPackage(intent), getPushId(intent),
				message.getTaskId(), message));
    }
}
