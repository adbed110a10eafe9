/*
 * Removes a list of integer ext ids through GtcManager. parseAction decodes a JSON array string
 * into an int array and builds an ExtIdsBean. It returns null when the key is absent, the array is
 * empty or parsing fails. executeAction removes the ids when both beans are present and the array
 * is non-empty. It then forwards the task and message ids to the follow-up action id through
 * MessageDispatcher, unless that id is the empty string.
 */
package com.igexin.push.core.action;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.api.GtcManager;
import com.igexin.push.core.dispatch.MessageDispatcher;
import com.igexin.push.core.message.ExtIdsBean;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONObject;

public final class ExtIdsAction implements PushMessageInterface {
    private static final String EMPTY = "";

    @Override
    public final boolean executeAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        if (!(pushTaskBean == null || baseActionBean == null)) {
            ExtIdsBean extIdsBean = (ExtIdsBean) baseActionBean;
            if (extIdsBean.extIds != null && extIdsBean.extIds.length > 0) {
                Arrays.toString(extIdsBean.extIds);
                // The first argument is a constant decoded string, so only the id array differs
                // between calls.
                GtcManager.getInstance().removeExt(StringDecoder._se_v1("").intern(), extIdsBean.extIds);
            }
        }
        if (!"".equals(baseActionBean.getDoActionId())) {
            MessageDispatcher.getInstance().forwardCheck(pushTaskBean.getTaskId(), pushTaskBean.getMessageId(), baseActionBean.getDoActionId());
        }
        return true;
    }

    @Override
    public final BaseActionBean parseAction(JSONObject json) {
        int[] extIds;
        String extIdsKey = StringDecoder._se_v1("").intern();
        if (json.has(extIdsKey)) {
            try {
                // The value is read as a string and parsed again as a JSON array, so "[3,7]" gives
                // ids {3, 7}. A non-array string throws, and null is returned.
                JSONArray idArray = new JSONArray(json.getString(extIdsKey));
                if (idArray.length() > 0) {
                    int[] parsedIds = new int[idArray.length()];
                    for (int i = 0; i < idArray.length(); i++) {
                        parsedIds[i] = idArray.getInt(i);
                    }
                    extIds = parsedIds;
                } else {
                    // An empty array is handled the same as a missing key, and no bean is built.
                    extIds = null;
                }
                if (extIds != null) {
                    ExtIdsBean extIdsBean = new ExtIdsBean();
                    extIdsBean.setType(StringDecoder._se_v1("").intern());
                    extIdsBean.extIds = extIds;
                    // Both the action id and the follow-up id are required. If either key is
                    // missing, getString throws JSONException and the method returns null.
                    extIdsBean.setActionId(json.getString(StringDecoder._se_v1("").intern()));
                    extIdsBean.setDoActionId(json.getString(StringDecoder._se_v1("").intern()));
                    return extIdsBean;
                }
            } catch (Exception e) {
                return null;
            }
        }
        return null;
    }

    @Override
    public final ActionPrepareState prepareExecuteAction(PushTaskBean pushTaskBean, BaseActionBean baseActionBean) {
        return ActionPrepareState.success;
    }
}
