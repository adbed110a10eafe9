/*
 * Recognises an incoming push intent that carries an alias-subscription status and turns it into a
 * SubAliasStatus. accepts filters intents by action and payload type. parseMessage reads the
 * status and stores the alias for this app's package when the status code matches.
 * displayNotification passes the status on to the handler callback.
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
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.util.NotificationIdStore;

public class SubAliasHandler extends AbstractPushHandler {

    public SubAliasHandler(Context context,
                           HandlerCallback handlerCallback) {
        super(context, handlerCallback);
    }

    @Override
    public int getType() {
        return 0x1000;
    }

    protected void handleSubAliasStatus(SubAliasStatus subAliasStatus, NotificationListener notificationListener) {
        // A missing callback or a null status drops the result without any callback.
        if (getHandlerCallback() != null && subAliasStatus != null) {
            getHandlerCallback().onSubAliasStatus(getContext(), subAliasStatus);
        }
    }

    @Override
    protected void displayNotification(Object object, NotificationListener notificationListener) {
        // Objects from parseMessage here are a SubAliasStatus or null; any other type would throw
        // ClassCastException.
        handleSubAliasStatus((SubAliasStatus) object, notificationListener);
    }

    @Override
    public boolean accepts(Intent intent) {
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String action = intent.getAction();
        // Both the action and the payload type must equal fixed strings. Calling equals on the
        // constant means a null action or null type simply gives false.
        if (StringDecoder._se_v1("").intern().equals(action)){
            String type = getPayload(intent);
            if (StringDecoder._se_v1("").intern().equals(type)){
                return true;
            }
        }
        return false;
    }

    @Override
    protected Object parseMessage(Intent intent) {
        return parseSubAliasStatus(intent);
    }

    protected SubAliasStatus parseSubAliasStatus(Intent intent){
        SubAliasStatus status;
        String message = intent.getStringExtra(StringDecoder._se_v1("").intern());
        // A non-empty string extra wins; only an absent or empty one falls back to the serialized
        // extra, which may itself be null.
        if (!TextUtils.isEmpty(message)){
            // string payload first, else the serialized status extra
            status = StatusParser.parseSubAliasStatus(message);
        }else {
            status = (SubAliasStatus) intent.getSerializableExtra(StringDecoder._se_v1("").intern());
        }
        // The null check keeps getCode from being called on a missing status.
        String code = status == null ? null : status.getCode();
        // Only the matching code stores the alias; a null code never matches.
        if (StringDecoder._se_v1("").intern().equals(code)){
            saveAlias(status.getAlias());
        }
        return status;
    }

    private void saveAlias(String alias){
        // The alias is stored under this app's own package name.
        NotificationIdStore.saveAlias(getContext(), getContext().getPackageName(), alias);
    }
}
