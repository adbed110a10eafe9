/*
 * Routes each broadcast to the first handler that claims it, then reports outcomes through
 * callbacks that here only write log lines. A new list of handlers is built for every broadcast,
 * each handler given the context and this receiver as its callback, so their results flow back
 * into the methods below. A subclass can change the routing by overriding processors, and the
 * reactions by overriding the callbacks.
 */
package com.meizu.cloud.pushsdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.MessageProcessor;
import com.meizu.cloud.pushsdk.handler.MzPushMessage;
import com.meizu.cloud.pushsdk.handler.dispatch.MessageClickHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.PassThroughHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.RegistrationIdHandler;
import com.meizu.cloud.pushsdk.handler.dispatch.SwitchStatusHandler;
import com.meizu.cloud.pushsdk.handler.event.MessageArrivedHandler;
import com.meizu.cloud.pushsdk.handler.event.NotificationCancelHandler;
import com.meizu.cloud.pushsdk.handler.event.NotificationEventHandler;
import com.meizu.cloud.pushsdk.handler.report.MessageArriveHandler;
import com.meizu.cloud.pushsdk.handler.report.MessageReportHandler;
import com.meizu.cloud.pushsdk.handler.status.PushSwitchHandler;
import com.meizu.cloud.pushsdk.handler.status.RegisterHandler;
import com.meizu.cloud.pushsdk.handler.status.StringMessageHandler;
import com.meizu.cloud.pushsdk.handler.status.SubAliasHandler;
import com.meizu.cloud.pushsdk.handler.status.SubTagsHandler;
import com.meizu.cloud.pushsdk.handler.status.UnRegisterHandler;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's push receiver: the push service's Intents arrive here and are offered, in order of type, to the fifteen
 * handlers until one takes it. The handlers' outcomes come back to this receiver as the app's callbacks; it logs them.
 */
public class PushMessageReceiver extends BroadcastReceiver implements HandlerCallback {
    /**
     * Log tag shared by every line this receiver writes.
     */
    private static final String TAG = "PushMessageReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        // The list is rebuilt on each call, so every broadcast creates fifteen new handler
        // objects.
        for (MessageProcessor processor : processors(context)) {
            // First match wins: a true from handleIntent stops the loop. The order of the list
            // therefore decides which handler gets an intent that several would accept.
            if (processor.handleIntent(intent)) {
                DebugLogger.i(TAG, "handled by type " + processor.getType());
                // An intent that no handler takes falls out of the loop with no log line and no
                // callback.
                return;
            }
        }
    }

    /**
     * Protected so a subclass can add, drop or reorder handlers. Every handler receives this
     * receiver, so overridden callbacks are what they report into.
     */
    protected List<MessageProcessor> processors(Context context) {
        List<MessageProcessor> list = new ArrayList<>();
        // Click and pass-through handlers are tried before the registration and status handlers,
        // and the report handler is tried last.
        list.add(new MessageClickHandler(context, this));
        list.add(new PassThroughHandler(context, this));
        list.add(new RegistrationIdHandler(context, this));
        list.add(new SwitchStatusHandler(context, this));
        // MessageArrivedHandler from the event package sits well before MessageArriveHandler from
        // the report package, so an intent both accept goes to this one.
        list.add(new MessageArrivedHandler(context, this));
        list.add(new PushSwitchHandler(context, this));
        list.add(new RegisterHandler(context, this));
        list.add(new UnRegisterHandler(context, this));
        list.add(new SubTagsHandler(context, this));
        list.add(new SubAliasHandler(context, this));
        list.add(new MessageArriveHandler(context, this));
        list.add(new StringMessageHandler(context, this));
        list.add(new NotificationEventHandler(context, this));
        list.add(new NotificationCancelHandler(context, this));
        list.add(new MessageReportHandler(context, this));
        return list;
    }

    @Override
    public void onNotificationArrived(Context context, MzPushMessage message) {
        // Only the task id is logged, not the title or content.
        DebugLogger.i(TAG, "notification arrived: " + message.getTaskId());
    }

    @Override
    public void onMessageClicked(Context context, MzPushMessage message) {
        DebugLogger.i(TAG, "notification clicked: " + message.getTaskId());
    }

    @Override
    public void onMessage(Context context, String message) {
        // The full message text goes into the log.
        DebugLogger.i(TAG, "message: " + message);
    }

    @Override
    public void onMessageWithReport(Context context, String message, String report) {
        // The report string is logged next to the message.
        DebugLogger.i(TAG, "message: " + message + " report: " + report);
    }

    @Override
    public void onMessageIntent(Context context, Intent intent) {
        // Intent.toString() shows the action and component and marks that extras exist, but not
        // their values.
        DebugLogger.i(TAG, "message intent: " + intent);
    }

    @Override
    public void onRegister(Context context, String pushId) {
        // The push id is logged as received.
        DebugLogger.i(TAG, "registered: " + pushId);
    }

    @Override
    public void onUnRegisterStatus(Context context, boolean success) {
        // There are two onUnRegisterStatus overloads. This one gets only a success flag, and the
        // next gets the full status object. Both only log.
        DebugLogger.i(TAG, "unregistered: " + success);
    }

    @Override
    public void onUnRegisterStatus(Context context, UnRegisterStatus status) {
        DebugLogger.i(TAG, "unregister status: " + status);
    }

    @Override
    public void onRegisterStatus(Context context, RegisterStatus status) {
        // This and the later status callbacks log the status through its toString.
        DebugLogger.i(TAG, "register status: " + status);
    }

    @Override
    public void onPushSwitchStatus(Context context, PushSwitchStatus status) {
        DebugLogger.i(TAG, "switch status: " + status);
    }

    @Override
    public void onSubTagsStatus(Context context, SubTagsStatus status) {
        DebugLogger.i(TAG, "tags status: " + status);
    }

    @Override
    public void onSubAliasStatus(Context context, SubAliasStatus status) {
        DebugLogger.i(TAG, "alias status: " + status);
    }
}
