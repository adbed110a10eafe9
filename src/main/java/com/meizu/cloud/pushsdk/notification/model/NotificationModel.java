/*
 * Derives a notification's id and tag by parsing the message's notification message as JSON. Text
 * that fails to parse, null included, is treated as an empty object, so only the task-id fallback
 * applies.
 */
package com.meizu.cloud.pushsdk.notification.model;

import com.meizu.cloud.pushsdk.handler.MessageV3;

import org.json.JSONObject;

/** Id and tag under which a message's notification is shown: the message's "notifyId"/"notifyTag", else its task id. */
public class NotificationModel {
    private final int id;
    private final String tag;

    private NotificationModel(int id, String tag) {
        this.id = id;
        this.tag = tag;
    }

    public static NotificationModel create(MessageV3 message) {
        if (message == null) {
            return null;
        }
        JSONObject notification;
        try {
            notification = new JSONObject(message.getNotificationMessage());
        } catch (Exception e) {
            notification = new JSONObject();
        }
        int fallback = message.getTaskId() == null ? 0 : message.getTaskId().hashCode();
        // E.g. {"notifyId":7} gives id 7 and tag null; unparsable text with task id "t1" gives
        // "t1".hashCode(), and with no task id, 0.
        return new NotificationModel(notification.optInt("notifyId", fallback), notification.optString("notifyTag", null));
    }

    public int getId() {
        return id;
    }

    public String getTag() {
        return tag;
    }
}
