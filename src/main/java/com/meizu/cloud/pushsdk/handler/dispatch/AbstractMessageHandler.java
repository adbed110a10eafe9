/*
 * Maps the generic push-handler overrides onto notification-message hooks. accepts asks
 * checkIntent or matches, beforeHandle runs reportMessageObject then reportMessage, getResultType
 * returns getResultCode, and displayNotification calls handleMessage then handleNotification with
 * the same listener. Every hook here is empty or returns false or zero, so a subclass must
 * override checkIntent or matches before any Intent is accepted. The display path casts the parsed
 * object to MessageV3, so parseMessage must yield one.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.MessageNotifier;
import com.meizu.cloud.pushsdk.notification.NotificationListener;

/**
 * {@link AbstractPushHandler} for notification messages under the names their handlers use: checkIntent/matches
 * decide acceptance, reportMessageObject/reportMessage run before display, getResultCode gives the result type,
 * handleMessage/handleNotification display through the notifier that shows and opens notifications.
 */
public abstract class AbstractMessageHandler extends AbstractPushHandler<Object> {
    protected AbstractMessageHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public boolean accepts(Intent intent) {
        // Short-circuits: matches is asked only when checkIntent returns false.
        return checkIntent(intent) || matches(intent);
    }

    public boolean checkIntent(Intent intent) {
        return false;
    }

    public boolean matches(Intent intent) {
        return false;
    }

    protected Object parseIntent(Intent intent) {
        return parseMessage(intent);
    }

    protected MessageV3 parseMessageV3(Intent intent) {
        // Throws ClassCastException if parseMessage yields anything other than a MessageV3.
        return (MessageV3) parseMessage(intent);
    }

    @Override
    protected void beforeHandle(Object message) {
        reportMessageObject(message);
        reportMessage(message);
    }

    protected void reportMessageObject(Object message) {
    }

    protected void reportMessage(Object message) {
    }

    protected void reportArrival(Object message) {
    }

    protected void reportClickMessage(MessageV3 message) {
    }

    protected void reportArrivalMessage(MessageV3 message) {
    }

    protected void reportToServer(MessageV3 message) {
    }

    protected void logFailure(MessageV3 message) {
    }

    protected void handleMessage(Object message) {
    }

    @Override
    protected int getResultType(Object message) {
        return getResultCode(message);
    }

    protected int getResultCode(Object message) {
        return 0;
    }

    protected int getRetryCount(MessageV3 message) {
        return 0;
    }

    @Override
    protected NotificationListener buildNotificationStyle(Object message) {
        // A new notifier for each message; it holds only the context, so nothing is shared between
        // calls.
        return new MessageNotifier(getContext());
    }

    @Override
    protected void displayNotification(Object message, NotificationListener listener) {
        // Both hooks get the same listener, handleMessage first; the cast fails for any message
        // that is not a MessageV3.
        handleMessage((MessageV3) message, listener);
        handleNotification((MessageV3) message, listener);
    }

    protected void handleMessage(MessageV3 message, NotificationListener listener) {
    }

    protected void handleNotification(MessageV3 message, NotificationListener listener) {
    }

    protected boolean checkPermission(int type, String packageName) {
        return isSwitchOn(type, packageName);
    }

    protected String getIntentMethod(Intent intent) {
        return getPayload(intent);
    }
}
