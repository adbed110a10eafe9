/*
 * Copies a MessageV3's title, content, task id and notification message into a value for the app,
 * made only through fromMessageV3 and read-only after that.
 */
package com.meizu.cloud.pushsdk.handler;

/** A notification message as the app sees it. */
public class MzPushMessage {
    private String title;
    private String content;
    private String taskId;
    private String selfDefineContentString;

    public static MzPushMessage fromMessageV3(MessageV3 message) {
        MzPushMessage pushMessage = new MzPushMessage();
        pushMessage.title = message.getTitle();
        pushMessage.content = message.getContent();
        pushMessage.taskId = message.getTaskId();
        // A null notification message becomes the empty string, so getSelfDefineContentString
        // never returns null for objects built here.
        pushMessage.selfDefineContentString = message.getNotificationMessage() == null ? "" : message.getNotificationMessage();
        return pushMessage;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getSelfDefineContentString() {
        return selfDefineContentString;
    }
}
