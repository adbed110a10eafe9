/*
 * Relays a feedback command. When the action field matches, it reads the app id, task id, action
 * id, result and timestamp from the JSON. If the app id equals CoreConstants.appId, a
 * FeedbackCmdMessage goes to the app through PushManager2.sendMessage. A broadcast intent carrying
 * the same fields is sent through the app context in either case. Errors are swallowed, and the
 * method always returns true.
 */
package com.igexin.push.core.command;

import android.content.Intent;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.PushManager2;
import com.igexin.sdk.message.FeedbackCmdMessage;

import org.json.JSONObject;

public final class FeedbackCommandHandler extends CommandHandler {

    @Override
    public final boolean handle(Object obj, JSONObject json) {
        String timestampKey = StringDecoder._se_v1("").intern();
        String resultKey = StringDecoder._se_v1("").intern();
        String actionIdKey = StringDecoder._se_v1("").intern();
        String taskIdKey = StringDecoder._se_v1("").intern();
        String appIdKey = StringDecoder._se_v1("").intern();
        String actionKey = StringDecoder._se_v1("").intern();
        try {
            if (json.has(actionKey) && json.getString(actionKey).equals(StringDecoder._se_v1("").intern())) {
                String appId = json.getString(appIdKey);
                String taskId = json.getString(taskIdKey);
                String actionId = json.getString(actionIdKey);
                String result = json.getString(resultKey);
                // getLong accepts a number or a numeric string. Anything else throws, and then
                // neither the message nor the broadcast is sent.
                long timestamp = json.getLong(timestampKey);
                DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(appId).append(StringDecoder._se_v1("").intern()).append(taskId).append(StringDecoder._se_v1("").intern()).append(actionId).toString());
                PushManager2 pushManager = PushManager2.getInstance();
                long broadcastTimestamp = timestamp;
                // 仅当 appId 与当前应用一致时才回调给应用
                if (CoreConstants.appId != null && CoreConstants.appId.equals(appId)) {
                    Bundle messageBundle = new Bundle();
                    // The action key is reused as the bundle key for code 10010. The message
                    // itself carries code 10006, the same code the broadcast uses.
                    messageBundle.putInt(actionKey, 10010);
                    messageBundle.putSerializable(StringDecoder._se_v1("").intern(), new FeedbackCmdMessage(taskId, actionId, result, timestamp, 10006));
                    pushManager.sendMessage(messageBundle);
                }
                Intent intent = PushManager2.createBroadcastIntent();
                Bundle extras = new Bundle();
                // The broadcast reuses the JSON key names as extra names, so each field can be
                // read under the key it arrived with.
                extras.putInt(actionKey, 10006);
                extras.putString(appIdKey, appId);
                extras.putString(taskIdKey, taskId);
                extras.putString(actionIdKey, actionId);
                extras.putString(resultKey, result);
                extras.putLong(timestampKey, broadcastTimestamp);
                intent.putExtras(extras);
                // This broadcast runs even when appId is null or differs, so it goes out for
                // feedback addressed to any app id.
                CoreConstants.appContext.sendBroadcast(intent);
            }
        } catch (Exception e) {

        }
        return true;
    }
}
