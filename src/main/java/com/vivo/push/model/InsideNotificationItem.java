/*
 * Is built from the service's JSON with every field optional and is written back by toJson under
 * the same keys. msgId is not part of the JSON and is set separately. The cover and pure-picture
 * URLs can be cleared after parsing, and toJson writes their current values. A missing text or URL
 * becomes null, a missing int becomes 0 and a missing boolean becomes false.
 */
package com.vivo.push.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

/** A notification as the push service sends it: texts, images, where a click leads, and whom it targets. */
public final class InsideNotificationItem {
    /**
     * Never read from or written to JSON; it is set only through setMsgId.
     */
    private long msgId;
    private final String title;
    private final String content;
    private final int skipType;
    private final String skipContent;
    /**
     * A LinkedHashMap keeps the params in the order the JSON iterator returns its keys.
     */
    private final Map<String, String> params = new LinkedHashMap<>();
    private final String iconUrl;
    /**
     * Not final, because clearCoverUrl and clearPurePicUrl set these fields to null after
     * construction.
     */
    private String coverUrl;
    private String purePicUrl;
    private final boolean showBigPicOnMobileNet;
    private final int targetType;
    /**
     * The field is spelled tragetContent, but it is read from and written to the "targetContent"
     * key.
     */
    private final String tragetContent;

    public InsideNotificationItem(JSONObject json) {
        // optString with a null fallback gives null, not an empty string, when the key is missing.
        title = json.optString("title", null);
        content = json.optString("content", null);
        skipType = json.optInt("skipType");
        skipContent = json.optString("skipContent", null);
        JSONObject map = json.optJSONObject("params");
        if (map != null) {
            for (Iterator<String> keys = map.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // optString turns each value into a string, so a numeric param 5 is stored as "5".
                params.put(key, map.optString(key));
            }
        }
        iconUrl = json.optString("iconUrl", null);
        coverUrl = json.optString("coverUrl", null);
        purePicUrl = json.optString("purePicUrl", null);
        showBigPicOnMobileNet = json.optBoolean("showBigPicOnMobileNet");
        targetType = json.optInt("targetType");
        tragetContent = json.optString("targetContent", null);
    }

    public JSONObject toJson() throws JSONException {
        // In org.json, put with a null value removes the key, so null texts and URLs are left out
        // of the output.
        return new JSONObject().put("title", title).put("content", content).put("skipType", skipType)
                .put("skipContent", skipContent).put("params", new JSONObject(params)).put("iconUrl", iconUrl)
                .put("coverUrl", coverUrl).put("purePicUrl", purePicUrl)
                .put("showBigPicOnMobileNet", showBigPicOnMobileNet).put("targetType", targetType)
                .put("targetContent", tragetContent);
    }

    public long getMsgId() {
        return msgId;
    }

    public void setMsgId(long msgId) {
        this.msgId = msgId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getSkipType() {
        return skipType;
    }

    public String getSkipContent() {
        return skipContent;
    }

    public Map<String, String> getParams() {
        // Returns the live map, so changes made through it show up in later toJson output.
        return params;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public void clearCoverUrl() {
        coverUrl = null;
    }

    public String getPurePicUrl() {
        return purePicUrl;
    }

    public void clearPurePicUrl() {
        purePicUrl = null;
    }

    public boolean isShowBigPicOnMobileNet() {
        return showBigPicOnMobileNet;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTragetContent() {
        return tragetContent;
    }
}
