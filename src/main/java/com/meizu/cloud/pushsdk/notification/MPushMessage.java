/*
 * A notification's task id, title, content and notification message, put into the click Intent as
 * a Serializable extra so the receiver can rebuild what was shown. All fields are set in the
 * constructor and only read after that.
 */
package com.meizu.cloud.pushsdk.notification;

import java.io.Serializable;

/** A shown notification's message as its click Intent carries it. */
public class MPushMessage implements Serializable {
    private String taskId;
    private String title;
    private String content;
    private String notificationMessage;

    public MPushMessage(String taskId, String title, String content, String notificationMessage) {
        this.taskId = taskId;
        this.title = title;
        this.content = content;
        this.notificationMessage = notificationMessage;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getNotificationMessage() {
        return notificationMessage;
    }
}
