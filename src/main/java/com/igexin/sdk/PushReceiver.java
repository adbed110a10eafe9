package com.igexin.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.igexin.push.core.dispatch.MessageDispatcher;

// System broadcasts for the push client (network changes and the like) go to the dispatcher.
public class PushReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        MessageDispatcher.handleAction(intent);
        com.igexin.push.core.feedback.FeedbackIntentHandler.handleFeedback(intent);
    }
}
