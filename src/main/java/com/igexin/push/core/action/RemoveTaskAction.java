/*
 * Removes a pending task. executeAction joins the task id and message id into a key with
 * MessageDispatcher.joinKey, logs it, and removes that key from the shared
 * CoreConstants.pendingTasks collection. parseAction needs only the action id and sets a fixed
 * type, so no follow-up is forwarded.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.core.dispatch.MessageDispatcher;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class RemoveTaskAction implements PushMessageInterface {
    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        MessageDispatcher instance = MessageDispatcher.getInstance();
        String taskId = pushTaskBean.getTaskId();
        String taskKey = instance.joinKey(taskId, pushTaskBean.getMessageId());
        // String.valueOf turns a null key into "null", so the concat in the log call does not
        // throw.
        String taskKeyText = String.valueOf(taskKey);
        DebugLog.log(StringDecoder._se_v1("").intern().concat(taskKeyText));
        try {
            // A failure during removal is logged and swallowed, and the action still reports
            // success.
            CoreConstants.pendingTasks.remove(taskKey);
        } catch (Exception e) {
            DebugLog.log(new StringBuilder(StringDecoder._se_v1("").intern()).append(e.toString()).toString());
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        try {
            BaseActionBean baseActionBean = new BaseActionBean();
            baseActionBean.setType(StringDecoder._se_v1("").intern());
            baseActionBean.setActionId(json.getString(StringDecoder._se_v1("").intern()));
            return baseActionBean;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
