/*
 * Handles intents that report a notification's status. parseEvent rebuilds a MessageV3 for this
 * app's package from string, boolean and long extras, then wraps it in a MessageState that also
 * holds a click count, a show count and a tag. beforeHandle maps the show count to one of four
 * LogReporter statistics calls. displayNotification logs the click count and passes it to
 * NotificationHelper under the message's upload package name. accepts matches both the action and
 * the payload against decoded constants.
 */
package com.meizu.cloud.pushsdk.handler.event;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.dispatch.AbstractPushHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.validate.MessageState;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.notification.helper.NotificationHelper;
import com.meizu.cloud.pushsdk.util.LogReporter;

public class NotificationEventHandler extends AbstractPushHandler {

    public NotificationEventHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        return 32768;
    }

    protected void handleEvent(MessageState state) {
        String tag = StringDecoder._se_v1("").intern();
        // Each state code is reported through its own statistics call
        switch (state.getShowCount()) {
            // All four cases send the same MessageV3 fields plus its delayed-report millis; only
            // the LogReporter method differs.
            case -2:
                DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                LogReporter.reportNotificationInactive(getContext(), state.getMessageV3().getUploadDataPackageName(),
                        state.getMessageV3().getDeviceId(), state.getMessageV3().getTaskId(), state.getMessageV3().getSeqId(),
                        state.getMessageV3().getPushTimestamp(), state.getMessageV3().getDelayedReportMillis());
                break;
            case -1:
                DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                LogReporter.reportShowLimitedByTag(getContext(), state.getMessageV3().getUploadDataPackageName(),
                        state.getMessageV3().getDeviceId(), state.getMessageV3().getTaskId(), state.getMessageV3().getSeqId(),
                        state.getMessageV3().getPushTimestamp(), state.getMessageV3().getDelayedReportMillis());
                break;
            // parseEvent defaults the show count to 0, so an intent without that extra is reported
            // here as limited by count.
            case 0:
                DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                LogReporter.reportShowLimitedByCount(getContext(), state.getMessageV3().getUploadDataPackageName(),
                        state.getMessageV3().getDeviceId(), state.getMessageV3().getTaskId(), state.getMessageV3().getSeqId(),
                        state.getMessageV3().getPushTimestamp(), state.getMessageV3().getDelayedReportMillis());
                break;
            case 1:
                DebugLogger.e(tag, StringDecoder._se_v1("").intern());
                LogReporter.reportNotificationBlocked(getContext(), state.getMessageV3().getUploadDataPackageName(),
                        state.getMessageV3().getDeviceId(), state.getMessageV3().getTaskId(), state.getMessageV3().getSeqId(),
                        state.getMessageV3().getPushTimestamp(), state.getMessageV3().getDelayedReportMillis());
                break;
            // A show count above 1 or below -2 sends no report at all.
            default:
                break;
        }
    }

    protected void logEvent(MessageState state, NotificationListener listener) {

        String message = StringDecoder._se_v1("").intern() + state.getClickCount();
        DebugLogger.e(StringDecoder._se_v1("").intern(), message);
        // The value read from the click-count extra is passed as the notification id and stored
        // against the upload package name.
        NotificationHelper.addNotificationId(getContext(), state.getMessageV3().getUploadDataPackageName(), state.getClickCount());
    }

    @Override
    protected void displayNotification(Object message, NotificationListener listener) {
        logEvent((MessageState) message, listener);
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
        handleEvent((MessageState) message);
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return parseEvent(intent);
    }

    protected MessageState parseEvent(Intent intent) {

        String messageSeq = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String taskId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String appId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String messageType = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String deviceId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String pushTimeStamp = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // Defaults to false when the extra is missing, and the delayed-report millis below default
        // to 0.
        boolean needFlymeFeedback = intent.getBooleanExtra(StringDecoder._se_v1("").intern(), false);
        long delayedReportMillis = intent.getLongExtra(StringDecoder._se_v1("").intern(), 0L);
        // Joins task id, app id, message type and seq between decoded separators, for the debug
        // log only.
        String message = StringDecoder._se_v1("").intern() + taskId + StringDecoder._se_v1("").intern() + appId + StringDecoder._se_v1("").intern() + messageType + StringDecoder._se_v1("").intern() + messageSeq;
        DebugLogger.i(StringDecoder._se_v1("").intern(), message);
        // The package name comes from the running app's context, not from the intent; the other
        // values are passed in MessageV3.parse's order, which differs from the order they were
        // read.
        MessageV3 messageV3 = MessageV3.parse(getContext().getPackageName(), messageSeq, deviceId, messageType, taskId, appId, pushTimeStamp, needFlymeFeedback, delayedReportMillis);
        MessageState messageState = new MessageState(messageV3);
        String senderId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        int clickCount = intent.getIntExtra(StringDecoder._se_v1("").intern(), 0);
        // Like the click count, this defaults to 0 when absent, which handleEvent treats as its
        // count-limit case.
        int shownCount = intent.getIntExtra(StringDecoder._se_v1("").intern(), 0);
        messageState.setClickCount(clickCount);
        // The sender id extra is stored as the state's tag.
        messageState.setTag(senderId);
        messageState.setShowCount(shownCount);
        return messageState;
    }
}
