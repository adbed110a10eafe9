/*
 * Accepts intents that carry a plain string message, reads the message from a string extra and
 * forwards it to the handler callback's onMessage.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.dispatch.AbstractPushHandler;
import com.meizu.cloud.pushsdk.notification.NotificationListener;

public class StringMessageHandler extends AbstractPushHandler {

    public StringMessageHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        // Handler type 16384, distinct from the other status handlers.
        return 16384;
    }

    @Override
    protected void displayNotification(Object object, NotificationListener notificationListener) {
        handleString((String) object,notificationListener);
    }

    protected void handleString(String message, NotificationListener notificationListener) {
        // A missing extra makes parseString return null, and this check then drops the message
        // without calling back.
        if (getHandlerCallback() != null && message != null) {
            getHandlerCallback().onMessage(getContext(), message);
        }
    }

    @Override
    public boolean accepts(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        String type;
        // Accepts only when the action and the payload type both match; a null action never
        // matches.
        if (StringDecoder._se_v1("")
                .intern().equals(action)) {
            type = getPayload(intent);
            if (StringDecoder._se_v1("")
                    .intern().equals(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return parseString(intent);
    }

    protected String parseString(Intent intent){
        // No parsing is done: the raw extra is returned, or null if the intent lacks it.
        return intent.getStringExtra(StringDecoder._se_v1("").intern());
    }
}
