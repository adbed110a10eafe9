/*
 * Builds a JSON report of what happened to a pushed task and hands it to the registry's sender,
 * addressed by the client id. Both public paths end in send, which wraps the JSON text in a
 * PlainMessage. The result is the sender's return value, or -1 when filling the JSON throws.
 */
package com.igexin.sdk.main;

import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreRegistry;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.protocol.message.PlainMessage;

import org.json.JSONObject;

// Sends the outcome of a push action to the server as an upstream message (flags 128, JSON).
public final class FeedbackImpl {
    private static final FeedbackImpl INSTANCE = new FeedbackImpl();

    public static FeedbackImpl getInstance() {
        return INSTANCE;
    }

    public int feedbackMessageAction(PushTaskBean bean, String actionId) {
        // Without an explicit result, the action is reported as "ok".
        return feedbackMessageAction(bean, actionId, "ok");
    }

    public int feedbackMessageAction(PushTaskBean bean, String actionId, String result) {
        JSONObject json = new JSONObject();
        try {
            json.put("taskid", bean.getTaskId());
            json.put("messageid", bean.getMessageId());
            // The bean's own app id takes precedence, and the global app id fills in when the
            // bean's is null.
            json.put("appid", bean.getAppid() != null ? bean.getAppid() : CoreConstants.appId);
            json.put("actionid", actionId);
            json.put("result", result);
            json.put("timestamp", System.currentTimeMillis());
        } catch (Exception e) {
            return -1;
        }
        return send(json);
    }

    // a feedback the maker's channel collected, sent with its own fields
    public int feedbackMultiBrandMessageAction(JSONObject json, String actionId) {
        try {
            // This writes into the caller's object, so the action id stays in that JSON after the
            // call.
            json.put("actionid", actionId);
        } catch (Exception e) {
            return -1;
        }
        return send(json);
    }

    private int send(JSONObject json) {
        PlainMessage message = new PlainMessage();
        message.flags = 128;
        message.payload = json.toString();
        // String.valueOf turns a null client id into the text "null" rather than throwing.
        return CoreRegistry.Holder.getInstance().sender.send(String.valueOf(CoreConstants.clientId), message, false);
    }
}
