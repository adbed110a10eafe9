/*
 * Turns push off. executeAction sets PushConfigStore to disabled and then forwards the task and
 * message ids to the follow-up action id through MessageDispatcher, unless that id is the empty
 * string. parseAction builds a plain BaseActionBean and requires both the action id key and the
 * follow-up id key.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.core.cache.PushConfigStore;
import com.igexin.push.core.dispatch.MessageDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class PushSwitchAction implements PushMessageInterface {
    public static final String EMPTY = "";

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        PushConfigStore.getInstance().setEnabled(false);
        // getDoActionId is dereferenced directly, so the bean is expected to come from
        // parseAction, which always sets it through getString.
        if (!baseActionBean.getDoActionId().equals(EMPTY)) {
            MessageDispatcher.getInstance().forwardCheck(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), baseActionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        String actionIdKey = StringDecoder._se_v1("").intern();
        String doActionIdKey = StringDecoder._se_v1("").intern();
        try {
            if (!json.has(doActionIdKey) || !json.has(actionIdKey)) {
                return null;
            }
            BaseActionBean baseActionBean = new BaseActionBean();
            // The type comes from a separate key that the presence check above does not cover. If
            // that key is missing, getString throws and null is returned.
            baseActionBean.setType(json.getString(StringDecoder._se_v1("").intern()));
            baseActionBean.setActionId(json.getString(actionIdKey));
            baseActionBean.setDoActionId(json.getString(doActionIdKey));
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
