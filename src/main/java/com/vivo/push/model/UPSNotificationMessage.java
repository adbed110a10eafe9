/*
 * Immutable holder filled by a single constructor call. Getters exist only for the id, skip type,
 * skip content and params, so title and content are visible only through toString.
 */
package com.vivo.push.model;

import java.util.Map;

/** A notification as the app sees it, and what a click on it does (skip type and content). */
public final class UPSNotificationMessage {
    private final long msgId;
    private final String title;
    private final String content;
    private final int skipType;
    private final String skipContent;
    private final Map<String, String> params;

    public UPSNotificationMessage(long msgId, String title, String content, int skipType, String skipContent,
            Map<String, String> params) {
        this.msgId = msgId;
        this.title = title;
        this.content = content;
        this.skipType = skipType;
        this.skipContent = skipContent;
        // The map is stored as passed in, so later changes the caller makes to it show up here.
        this.params = params;
    }

    public long getMsgId() {
        return msgId;
    }

    public int getSkipType() {
        return skipType;
    }

    public String getSkipContent() {
        return skipContent;
    }

    public Map<String, String> getParams() {
        return params;
    }

    @Override
    public String toString() {
        // For example, id 7, title "Hi", content "Body", skip 1 "x" and an empty map give
        // UPSNotificationMessage{7, Hi, Body, skip 1 x, {}}.
        return "UPSNotificationMessage{" + msgId + ", " + title + ", " + content + ", skip " + skipType + " "
                + skipContent + ", " + params + "}";
    }
}
