/*
 * Turns a JSON push action into an n bean that carries a link, then opens that link as an
 * activity. parseAction keeps the link in a_3 and sets the flags b and c. executeAction first cuts
 * one query parameter out of a_3 and stores its value in d, which becomes the intent's target
 * package. It then starts an activity with the link data from startAction.a() and, when the action
 * has a follow-up id, forwards it through MessageDispatcher. The private a(n, String) runs the
 * same parameter cut for any key, except that it searches for the delimiter from the start of the
 * link.
 */
package com.igexin.push.core.a.c;

import android.content.Intent;
import android.net.Uri;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.dispatch.MessageDispatcher;
import com.igexin.push.core.message.n;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class k implements PushMessageInterface {
    private static final String a = com.igexin.push.config.SdkConfig.LOG_TAG;

    // Cuts the parameter starting at key out of a_3 and keeps its value in d.
    private static void a(n actionBean, String key) {
        int keyIndex;
        String url = actionBean.a_3;
        // Returns without changing the bean when there is no link or the key does not occur in it.
        if (url == null || (keyIndex = url.indexOf(key)) == -1) {
            return;
        }
        String value = null;
        String delimiter = StringDecoder._se_v1("").intern();
        // This search starts at index 0, not at keyIndex, so a delimiter that comes before the key
        // also counts as found.
        int delimiterIndex = url.indexOf(delimiter);
        String remaining = "";
        String separator = StringDecoder._se_v1("").intern();
        // With no delimiter, the key is taken as the last parameter. The character before it and
        // all of the rest are dropped, and the value is whatever follows the first separator, or
        // null if there is no separator.
        if (delimiterIndex == -1) {
            remaining = url.substring(0, keyIndex - 1);
            String tail = url.substring(keyIndex);
            if (tail.contains(separator)) {
                value = tail.substring(tail.indexOf(separator) + 1);
            }
        } else if (url.charAt(keyIndex - 1) == '?') {
            remaining = url.substring(0, keyIndex) + url.substring(delimiterIndex + 1);
            String part = url.substring(keyIndex, delimiterIndex);
            if (part.contains(separator)) {
                value = part.substring(part.indexOf(separator) + 1);
            }
        } else if (url.charAt(keyIndex - 1) == '&') {
            remaining = url.substring(0, keyIndex - 1);
            String tail = url.substring(keyIndex);
            int nextDelimiter = tail.indexOf(delimiter);
            if (nextDelimiter != -1) {
                remaining = remaining + tail.substring(nextDelimiter);
                tail = tail.substring(0, nextDelimiter);
            }
            // If there is no separator, indexOf returns -1, so the substring starts at 0 and the
            // whole parameter text becomes the value.
            value = tail.substring(tail.indexOf(separator) + 1);
        }
        // If the character before the key is neither '?' nor '&', no branch runs, so a_3 becomes
        // "" and d becomes null.
        actionBean.a_3 = remaining;
        actionBean.d = value;
    }

    @Override
    public final boolean executeAction(PushTaskBean taskBean, BaseActionBean actionBean) {
        n startAction = (n) actionBean;
        String url = startAction.a_3;
        if (url != null) {
            int keyIndex = url.indexOf(StringDecoder._se_v1("").intern());
            if (keyIndex != -1) {
                String value = null;
                String delimiter = StringDecoder._se_v1("").intern();
                // Unlike the helper, the delimiter is searched for only from the key's position
                // onward.
                int delimiterIndex = url.indexOf(delimiter, keyIndex);
                String separator = StringDecoder._se_v1("").intern();
                String remaining;
                if (delimiterIndex == -1) {
                    remaining = url.substring(0, keyIndex - 1);
                    String tail = url.substring(keyIndex);
                    if (tail.contains(separator)) {
                        value = tail.substring(tail.indexOf(separator) + 1);
                    }
                } else if (url.charAt(keyIndex - 1) == '?') {
                    remaining = url.substring(0, keyIndex) + url.substring(delimiterIndex + 1);
                    String part = url.substring(keyIndex, delimiterIndex);
                    if (part.contains(separator)) {
                        value = part.substring(part.indexOf(separator) + 1);
                    }
                } else if (url.charAt(keyIndex - 1) == '&') {
                    String prefix = url.substring(0, keyIndex - 1);
                    String tail = url.substring(keyIndex);
                    int nextDelimiter = tail.indexOf(delimiter);
                    String rest;
                    if (nextDelimiter != -1) {
                        rest = tail.substring(nextDelimiter);
                        String param = tail.substring(0, nextDelimiter);
                        value = param.substring(param.indexOf(separator) + 1);
                    } else {
                        value = tail.substring(tail.indexOf(separator) + 1);
                        rest = "";
                    }
                    remaining = prefix + rest;
                } else {
                    // If the character before the key is neither '?' nor '&', the link is emptied
                    // and d ends up null.
                    remaining = "";
                }
                startAction.a_3 = remaining;
                startAction.d = value;
            }
        }
        Intent intent = new Intent();
        intent.setAction(StringDecoder._se_v1("").intern());
        // 268435456 is Intent.FLAG_ACTIVITY_NEW_TASK. It is needed because the activity is started
        // from the application context rather than from an Activity.
        intent.setFlags(268435456);
        // d holds the parameter value cut out above, or null when none was found, in which case
        // the intent names no package.
        intent.setPackage(startAction.d);
        intent.setData(Uri.parse(startAction.a()));
        // Any launch failure is swallowed, so forwarding still happens and the method still
        // returns true.
        try {
            CoreConstants.appContext.startActivity(intent);
        } catch (Exception e) {
        }
        startAction.a();
        // A follow-up is forwarded only when the action carries a non-empty follow-up id.
        if (!actionBean.getDoActionId().equals("")) {
            MessageDispatcher.getInstance();
            MessageDispatcher.forwardCheck(taskBean.getTaskId(), taskBean.getMessageId(), actionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        String secondFlagKey = StringDecoder._se_v1("").intern();
        String flagKey = StringDecoder._se_v1("").intern();
        String actionIdKey = StringDecoder._se_v1("").intern();
        String doActionIdKey = StringDecoder._se_v1("").intern();
        String urlKey = StringDecoder._se_v1("").intern();
        try {
            // The link, follow-up id and action id keys must all be present; if any is missing, no
            // action is built.
            if (!json.has(urlKey) || !json.has(doActionIdKey) || !json.has(actionIdKey)) {
                return null;
            }
            String url = json.getString(urlKey);
            if (url.equals("")) {
                return null;
            }
            n startAction = new n();
            startAction.setType(StringDecoder._se_v1("").intern());
            startAction.setActionId(json.getString(actionIdKey));
            startAction.setDoActionId(json.getString(doActionIdKey));
            startAction.a_3 = url;
            boolean hasFlag = json.has(flagKey);
            // Each flag is set to true only when its key exists and its value equals this expected
            // string. Otherwise the flag is left as n initialises it.
            String expectedValue = StringDecoder._se_v1("").intern();
            if (hasFlag && expectedValue.equals(json.getString(flagKey))) {
                startAction.b = true;
            }
            if (json.has(secondFlagKey) && expectedValue.equals(json.getString(secondFlagKey))) {
                startAction.c = true;
            }
            return startAction;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public final PushMessageInterface.ActionPrepareState prepareExecuteAction(PushTaskBean taskBean, BaseActionBean actionBean) {
        // This action needs no preparation, so it always reports success.
        return PushMessageInterface.ActionPrepareState.success;
    }
}
