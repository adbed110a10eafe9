/*
 * Processes tag-subscription status intents. accepts filters them by action and payload type.
 * parseSubTagsStatus builds a SubTagsStatus from a string or serialized extra, and
 * displayNotification forwards it to onSubTagsStatus. Unlike the alias and switch handlers,
 * parsing here stores nothing; the status only reaches the callback.
 */
package com.meizu.cloud.pushsdk.handler.status;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.handler.dispatch.AbstractPushHandler;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.platform.message.StatusParser;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;

public class SubTagsHandler extends AbstractPushHandler {
    public SubTagsHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        // Handler type 0x800, that is 2048.
        return 0x800;
    }

    protected void handleSubTagsStatus(SubTagsStatus subTagsStatus, NotificationListener notificationListener) {
        // A null callback or a null status means the status is dropped without a call.
        if (getHandlerCallback() != null && subTagsStatus != null) {
            getHandlerCallback().onSubTagsStatus(getContext(), subTagsStatus);
        }
    }

    @Override
    protected void displayNotification(Object object, NotificationListener notificationListener) {
        handleSubTagsStatus((SubTagsStatus) object, notificationListener);
    }

    @Override
    public boolean accepts(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Accepts only a matching action together with a matching payload type; a null action
        // fails the first check.
        if (StringDecoder._se_v1("").intern().equals(action)) {
            String type = getPayload(intent);
            if (StringDecoder._se_v1("").intern().equals(type)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return parseSubTagsStatus(intent);
    }

    protected SubTagsStatus parseSubTagsStatus(Intent intent) {
        SubTagsStatus status;
        String message = intent.getStringExtra(StringDecoder._se_v1("").intern());
        if (!TextUtils.isEmpty(message)) {
            // string payload first, else the serialized status extra
            status = StatusParser.parseSubTagsStatus(message);
        } else {
            // The cast assumes the serialized extra holds a SubTagsStatus; a missing extra yields
            // null, and handleSubTagsStatus skips a null status.
            status = (SubTagsStatus) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        }
        return status;
    }

}
