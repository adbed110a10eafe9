/*
 * Handles a command to cancel a shown notification. accepts reads a MessageConfig string extra and
 * takes its control type, using 0 when the extra is empty or has no control. It accepts the intent
 * only when both the action and that code, written as a string, match decoded constants.
 * parseCancel gathers the extras into a CancelEvent. beforeHandle reports the cancellation from
 * the statistics in the event's config, and displayNotification removes the notification by its
 * notify id from the system NotificationManager and from PushManager2's NotificationDisplayer.
 */
package com.meizu.cloud.pushsdk.handler.event;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.PushManager2;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.dispatch.AbstractPushHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.notify.NotificationDisplayer;
import com.meizu.cloud.pushsdk.handler.dispatch.validate.CancelEvent;
import com.meizu.cloud.pushsdk.handler.dispatch.validate.MessageConfig;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.util.LogReporter;

public class NotificationCancelHandler extends AbstractPushHandler {

    public NotificationCancelHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        return 262144;
    }

    protected void reportCancel(CancelEvent event) {
        // Device, task, seq and timestamp come from the statistics of the config inside the event,
        // not from the separate task and seq strings that parseCancel passes to CancelEvent.
        LogReporter.reportNotificationCancelled(getContext(), event.getUploadPackageName(), event.getConfig().getStatistics().getDeviceId(),
                event.getConfig().getStatistics().getTaskId(), event.getConfig().getStatistics().getSeqId(),
                event.getConfig().getStatistics().getPushTimestamp());
    }

    protected void cancelNotification(CancelEvent event, NotificationListener listener) {
        NotificationManager notificationManager = (NotificationManager) getContext().getSystemService(StringDecoder._se_v1("").intern());
        // If the system service is unavailable, nothing is cancelled and the displayer is not
        // touched either.
        if (notificationManager != null) {
            String message = StringDecoder._se_v1("").intern() + event.getNotifyId();
            DebugLogger.e(StringDecoder._se_v1("").intern(), message);
            // The same notify id goes to the system cancel and to the displayer's removal, so the
            // two stay in step.
            notificationManager.cancel(event.getNotifyId());
            NotificationDisplayer notificationDisplayer = PushManager2.getInstance(getContext()).getNotificationDisplayer();
            if (notificationDisplayer != null) {
                notificationDisplayer.removeNotification(event.getNotifyId());
            }
        }
    }

    @Override
    protected void displayNotification(Object message, NotificationListener listener) {
        cancelNotification((CancelEvent) message, listener);
    }

    @Override
    public boolean accepts(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String messageConfig = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // Stays 0 when the config extra is empty or the parsed config has no control, so the later
        // comparison is made with "0".
        int actionCode = 0;
        if (!TextUtils.isEmpty(messageConfig)) {
            MessageConfig config = MessageConfig.parse(messageConfig);
            if (config.getControl() != null) {
                actionCode = config.getControl().getControlType();
            }
        }
        if (StringDecoder._se_v1("").intern().equals(intent.getAction())) {
            // The code is compared as text; for example, control type 3 becomes "3" before the
            // equals check.
            String strActionCode = String.valueOf(actionCode);
            if (StringDecoder._se_v1("").intern().equals(strActionCode))
                return true;
        }
        return false;
    }

    @Override
    protected void beforeHandle(Object message) {
        reportCancel((CancelEvent) message);
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return parseCancel(intent);
    }

    protected CancelEvent parseCancel(Intent intent) {

        String taskId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String appId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String messageSeq = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String messageConfig = intent.getStringExtra(StringDecoder._se_v1("").intern());
        String payload = getPayload(intent);
        // The constructor takes the values in a different order from the reads above: config,
        // payload, task id, seq, app id.
        CancelEvent event = new CancelEvent(messageConfig, payload, taskId, messageSeq, appId);
        return event;
    }
}
