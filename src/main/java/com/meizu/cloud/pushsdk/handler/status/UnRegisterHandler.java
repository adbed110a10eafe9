/*
 * Turns an unregister result intent into an UnRegisterStatus and hands it to the HandlerCallback.
 * accepts checks the action and the getPayload value against fixed strings. parseMessage reads the
 * status either as a string parsed by StatusParser or as a serialized object, and on a successful
 * unregister it clears the stored push id for this app's package. displayNotification then passes
 * the status to onUnRegisterStatus.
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
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.util.NotificationIdStore;

public class UnRegisterHandler extends AbstractPushHandler {

    public UnRegisterHandler(Context context, HandlerCallback callback) {
        super(context, callback);
    }

    @Override
    public int getType() {
        return 1024;
    }

    protected void handleUnRegisterStatus(UnRegisterStatus status, NotificationListener listener) {
        // The listener argument is unused; the status reaches only the callback, and a missing
        // callback or a null status drops it silently.
        if (getHandlerCallback() != null && status != null) {
            getHandlerCallback().onUnRegisterStatus(getContext(), status);
        }
    }

    @Override
    protected void displayNotification(Object status, NotificationListener listener) {
        handleUnRegisterStatus((UnRegisterStatus) status, listener);
    }

    @Override
    public boolean accepts(Intent intent) {
        DebugLogger.i(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
        String action = intent.getAction();
        if (StringDecoder.decode("").intern().equals(action)) {
            String pkgName = getPayload(intent);
            if (StringDecoder.decode("").intern().equals(pkgName)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return parseUnRegisterStatus(intent);
    }


    protected UnRegisterStatus parseUnRegisterStatus(Intent intent) {
        String status = intent.getStringExtra(StringDecoder.decode("").intern());
        UnRegisterStatus unRegisterStatus;
        // A non-empty string extra takes priority; only when it is null or empty is the
        // serializable extra read instead, which may itself be absent and give null.
        if (!TextUtils.isEmpty(status)) {
            unRegisterStatus = StatusParser.parseUnRegisterStatus(status);
        } else {
            unRegisterStatus = (UnRegisterStatus) intent.getSerializableExtra(StringDecoder.decode("").intern());
        }
        if (unRegisterStatus != null && unRegisterStatus.isUnRegisterSuccess()) {
            // The push id for this app's package is overwritten with an empty string as a side
            // effect of parsing, before the callback sees the status.
            NotificationIdStore.setPushId(getContext(), "", getContext().getPackageName());
        }
        return unRegisterStatus;
    }
}
