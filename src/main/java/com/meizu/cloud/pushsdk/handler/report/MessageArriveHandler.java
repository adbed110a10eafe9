/*
 * Handles a message-arrived intent. matches tests the action and the value from getIntentMethod
 * against fixed strings, and parseMessage pulls a MessageV3 out of a parcelable extra. The
 * Object-typed hooks downcast to MessageV3 and forward to the typed methods. Reporting passes the
 * message's upload package, device id, task id, sequence id, push timestamp and delayed-report
 * millis to LogReporter, and the result code is always 0.
 */
package com.meizu.cloud.pushsdk.handler.report;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.dispatch.AbstractMessageHandler;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.util.LogReporter;

public class MessageArriveHandler extends AbstractMessageHandler {

    public MessageArriveHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        return 8192;
    }

    @Override
    protected void handleNotification(MessageV3 event, NotificationListener listener) {
        // Nothing happens without a listener; with one, the listener is told of the arrival before
        // showNotification runs.
        if (listener != null) {
            listener.onMessageArrived(event);
            showNotification(event);
        }
    }

    @Override
    public boolean matches(Intent intent) {
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        String action = intent.getAction();
        if (StringDecoder.decode("").intern().equals(action)) {
            String appId = getIntentMethod(intent);
            if (StringDecoder.decode("").intern().equals(appId)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void handleMessage(Object message) {
        // handleMessage does no processing of its own; it only writes an error log through
        // logFailure.
        logFailure((MessageV3) message);
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return parseMessageV3(intent);
    }

    @Override
    protected void reportMessage(Object message) {
        reportToServer((MessageV3) message);
    }

    @Override
    protected int getResultCode(Object message) {
        return getRetryCount((MessageV3) message);
    }

    @Override
    protected void logFailure(MessageV3 message) {
        DebugLogger.e(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }

    @Override
    protected void reportToServer(MessageV3 message) {
        // The message must be non-null here; a null parse result would throw a
        // NullPointerException at the first getter.
        LogReporter.report(getContext(), message.getUploadDataPackageName(), message.getDeviceId(), message.getTaskId(), message.getSeqId(), message.getPushTimestamp(), message.getDelayedReportMillis());
    }

    @Override
    protected int getRetryCount(MessageV3 message) {
        return 0;
    }

    @Override
    protected MessageV3 parseMessageV3(Intent intent) {
        // Returns null when the intent carries no such extra, and the cast throws if the extra
        // holds another Parcelable type.
        return (MessageV3) intent.getParcelableExtra(StringDecoder.decode("").intern());
    }
}
