/*
 * Parses content, target type and target content from a JSON string, and unpackToJson writes the
 * same three fields back. msgId is not part of the JSON and is set separately through setMsgId.
 */
package com.vivo.push.model;

import org.json.JSONException;
import org.json.JSONObject;

/** A pass-through message: content for the app itself, never shown by the client. */
public final class UnvarnishedMessage {
    private long msgId;
    private final String content;
    private final int targetType;
    private final String tragetContent;

    public UnvarnishedMessage(String json) {
        JSONObject object;
        try {
            object = new JSONObject(json);
        } catch (JSONException e) {
            // Malformed JSON gives an empty object, so content and target content become null and
            // targetType becomes 0.
            object = new JSONObject();
        }
        content = object.optString("content", null);
        targetType = object.optInt("targetType");
        tragetContent = object.optString("targetContent", null);
    }

    public String unpackToJson() {
        try {
            // org.json's put drops a key whose value is null, so null fields are left out, and
            // null is returned only if put throws.
            return new JSONObject().put("content", content).put("targetType", targetType)
                    .put("targetContent", tragetContent).toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getContent() {
        return content;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTragetContent() {
        return tragetContent;
    }

    @Override
    public String toString() {
        // Shows only the id and the content, not the target fields.
        return "UnvarnishedMessage{" + msgId + ", " + content + "}";
    }
}
