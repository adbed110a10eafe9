/*
 * Passes control to a follow-up action and does nothing else. executeAction forwards the task and
 * message ids to the follow-up action id when both beans are non-null and the id is non-empty.
 * parseAction builds a ReportBean with a fixed type and requires both the action id and the
 * follow-up id.
 */
package com.igexin.push.core.action;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.dispatch.MessageDispatcher;
import com.igexin.push.core.message.ReportBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReportAction implements PushMessageInterface {
    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        // TextUtils.isEmpty covers both null and the empty string, so an absent follow-up id is
        // skipped without an exception.
        if (pushTaskBean != null && baseActionBean != null && !TextUtils.isEmpty(baseActionBean.getDoActionId())) {
            MessageDispatcher.getInstance().forwardCheck(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), baseActionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        try {
            ReportBean reportBean = new ReportBean();
            reportBean.setType(StringDecoder._se_v1("").intern());
            reportBean.setActionId(json.getString(StringDecoder._se_v1("").intern()));
            // A missing follow-up key throws JSONException, so the whole action parses to null.
            reportBean.setDoActionId(json.getString(StringDecoder._se_v1("").intern()));
            return reportBean;
        } catch (JSONException e) {
            return null;
        }
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
