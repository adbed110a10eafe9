/*
 * Turns registration intents into an onRegister callback. accepts matches an intent by its action
 * and extra. parseString reads the push id extra and saves it in NotificationIdStore.
 * displayNotification then hands that id to the callback.
 */
package com.meizu.cloud.pushsdk.handler.dispatch;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.handler.HandlerCallback;
import com.meizu.cloud.pushsdk.notification.NotificationListener;
import com.meizu.cloud.pushsdk.util.NotificationIdStore;

public class RegistrationIdHandler extends AbstractPushHandler {

    public RegistrationIdHandler(Context context,
            HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override protected void displayNotification(Object object,
            NotificationListener notificationListener) {
        notifyString((String) object, notificationListener);
    }

    @Override public int getType() {
        return 16;
    }

    @Override public boolean accepts(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // The first action is accepted outright, the second only when its string extra is
        // non-empty, and any other action is rejected.
        if (!StringDecoder._se_v1("").intern().equals(action)) {
            action = intent.getAction();
            if (!StringDecoder._se_v1("").intern().equals(action) || TextUtils
                    .isEmpty(intent.getStringExtra(StringDecoder._se_v1("").intern()))) {
                return false;
            }
        }
        return true;
    }

    @Override protected Object parseMessage(Intent intent) {
        return parseString(intent);
    }

    protected void notifyString(String registrationId,
            NotificationListener notificationListener) {
        // Without a callback the id is still saved by parseString, but no onRegister call is made.
        if (getHandlerCallback() != null) {
            getHandlerCallback().onRegister(getContext(), registrationId);
        }
    }

    protected String parseString(Intent intent) {
        String pushId = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // The id is saved under the app's own package name rather than the intent's target
        // package, and its stored state is set to 0 along with it.
        NotificationIdStore.setPushId(getContext(), pushId, getContext().getPackageName());
        NotificationIdStore.setPushIdState(getContext(), 0, getContext().getPackageName());

        return pushId;
    }
}
