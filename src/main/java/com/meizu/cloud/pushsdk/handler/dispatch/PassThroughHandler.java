/*
 * Delivers pass-through messages to the app callback. accepts filters intents by switch 1 for the
 * target package and by action and payload constants. parseMessage2 either forwards the raw intent
 * to onMessageIntent and yields null, or builds a MessageV3 from extras. beforeHandle reports that
 * message through LogReporter, and displayNotification routes it to handleMessage, which gives the
 * through-message text to onMessage and onMessageWithReport.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.dispatch.validate.ReportData;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.util.LogReporter;

public class PassThroughHandler extends AbstractPushHandler {

    public PassThroughHandler(Context context,
            HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    protected void handleMessage(MessageV3 messageV3,
            NotificationListener notificationListener) {
        // A null message, as parseMessage2 returns for forwarded intents, is ignored here, as are
        // a missing callback and an empty through-message.
        if (getHandlerCallback() != null && messageV3 != null && !TextUtils
                .isEmpty(messageV3.getThroughMessage())) {
            getHandlerCallback().onMessage(getContext(), messageV3.getThroughMessage());
            // The ReportData fields hold message ids rather than display text: title is the task
            // id, body the sequence id, url the push timestamp and channel the device id.
            getHandlerCallback().onMessageWithReport(getContext(), messageV3.getThroughMessage(),
                    ReportData.newBuilder()
                            .setTitle(messageV3.getTaskId())
                            .setBody(messageV3.getSeqId())
                            .setUrl(messageV3.getPushTimestamp())
                            .setChannel(messageV3.getDeviceId())
                            .build().toParams());
        }
    }

    @Override protected void displayNotification(Object object,
            NotificationListener notificationListener) {
        handleMessage((MessageV3) object, notificationListener);
    }

    @Override public int getType() {
        return 8;
    }

    @Override
    public boolean accepts(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Switch 1 must be on for the target package before any action is examined.
        if (!isSwitchOn(1, getTargetPackage(intent))) {
            return false;
        }
        String action = intent.getAction();
        if (StringDecoder._se_v1("").intern().equals(action)) {
			String payload = getPayload(intent);
			// One constant serves as the payload value that is accepted outright and also as the
			// key of the extra that holds the raw message below.
			String messageKey = StringDecoder._se_v1("").intern();
			if (messageKey.equals(payload))
				return true;
            // With no payload, the intent is still accepted when it carries a non-empty message
            // under that key and isPackageMatch returns false for it.
            if (TextUtils.isEmpty(getPayload(intent))) {
                String passMsg = intent.getStringExtra(messageKey);
                if (!TextUtils.isEmpty(passMsg) && !isPackageMatch(passMsg)) {
                    return true;
                }
            }
        }

        // An intent not accepted above gets a second action comparison, so a match here is
        // accepted whatever its payload or extras.
        action = intent.getAction();
        return StringDecoder._se_v1("").intern().equals(action);
    }

    @Override protected void beforeHandle(Object object) {
        reportMessage((MessageV3) object);
    }

    @Override protected Object parseMessage(Intent intent) {
        return parseMessage2(intent);
    }

    protected void reportMessage(MessageV3 messageV3) {
        // Nothing is reported when the device id or the task id is empty.
        if (messageV3 != null && !TextUtils.isEmpty(messageV3.getDeviceId()) && !TextUtils
                .isEmpty(messageV3.getTaskId())) {
            // A non-empty inner value from the through-message takes the place of the upload
            // package name in the report.
            String inner = getInnerValue(messageV3.getThroughMessage());
            if (!TextUtils.isEmpty(inner)) {
				LogReporter.reportThroughMessage(getContext(), inner,
						messageV3.getDeviceId(),
						messageV3.getTaskId(),
						messageV3.getSeqId(),
						messageV3.getPushTimestamp());
            } else {
				LogReporter.reportThroughMessage(getContext(),
						messageV3.getUploadDataPackageName(),
						messageV3.getDeviceId(),
						messageV3.getTaskId(),
						messageV3.getSeqId(),
						messageV3.getPushTimestamp());
            }
        }
    }

    protected MessageV3 parseMessage2(Intent intent) {
        MessageV3 messageV3 = new MessageV3();
        String action = intent.getAction();
        // For this action no message is built: the raw intent goes straight to onMessageIntent.
        if (StringDecoder._se_v1("").intern().equals(action)) {
            getHandlerCallback().onMessageIntent(getContext(), intent);
            return null;
        }
        messageV3.setThroughMessage(intent.getStringExtra(StringDecoder._se_v1("").intern()));
        // The task id comes from getMessageId, the device id from getPushId and the sequence id
        // from getTaskId2.
        messageV3.setTaskId(getMessageId(intent));
        messageV3.setDeviceId(getPushId(intent));
        messageV3.setSeqId(getTaskId2(intent));
        messageV3.setPushTimestamp(getTimestamp(intent));
        messageV3.setUploadDataPackageName(getTargetPackage(intent));
        return messageV3;
    }

}
