/*
 * Builds an action item from a JSON object string. It copies an action id, a type and a follow-up
 * action id when their keys are present, and turns a delay given in seconds into milliseconds.
 */
package com.igexin.push.core.message;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.push.extension.mod.BaseActionBean;

import org.json.JSONException;
import org.json.JSONObject;

public final class ActionItem extends BaseActionBean {
    private long delayMillis;

    public ActionItem() {
    }

    private long getDelayMillis() {
        return delayMillis;
    }

    private void setDelayMillis(long delay) {
        this.delayMillis = delay;
    }

    /**
     * Returns null for null or empty input. Throws JSONException for malformed JSON or for a delay
     * value that cannot be read as a number. Absent id, type or follow-up keys leave those fields
     * unset.
     */
    private static ActionItem fromJson(String json) throws JSONException {
        if (TextUtils.isEmpty(json)) {
            return null;
        }
        ActionItem item = new ActionItem();
        JSONObject obj = new JSONObject(json);

        String idKey = StringDecoder.decode("").intern();
        if (obj.has(idKey)) {
            String actionId = obj.getString(idKey);
            item.setActionId(actionId);
        }

        String typeKey = StringDecoder.decode("").intern();
        if (obj.has(typeKey)) {
            String type = obj.getString(typeKey);
            item.setType(type);
        }

        String doActionKey = StringDecoder.decode("").intern();
        if (obj.has(doActionKey)) {
            String doAction = obj.getString(doActionKey);
            item.setDoActionId(doAction);
        }

        // Delay is given in seconds; missing or non-positive values fall back to 200 ms
        String delayKey = StringDecoder.decode("").intern();
        if (obj.has(delayKey)) {
            double delaySec = obj.getDouble(delayKey);
            if (delaySec <= 0.0) {
                delaySec = 0.2;
            }
            // The cast truncates. 1.5 gives 1500 ms and 0.0004 gives 0 ms, while a stored 0 or -2
            // becomes 0.2 and so 200 ms.
            item.setDelayMillis((long) (delaySec * 1000.0));
        } else {
            item.setDelayMillis(200L);
        }
        return item;
    }
}
