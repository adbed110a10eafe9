/*
 * Converts notification items to and from JSON text; both directions return null instead of
 * throwing on a JSONException.
 */
package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;

import org.json.JSONException;
import org.json.JSONObject;

public final class NotificationItemUtils {
    private NotificationItemUtils() {
    }

    public static String toJson(InsideNotificationItem item) {
        try {
            // A null item gives null here instead of a NullPointerException.
            return item == null ? null : item.toJson().toString();
        } catch (JSONException e) {
            return null;
        }
    }

    /** The item, or null when the text is not a JSON object. */
    public static InsideNotificationItem fromJson(String json) {
        try {
            return new InsideNotificationItem(new JSONObject(json));
        } catch (JSONException e) {
            Logger2.w("NotificationItemUtils", "not an item: " + json);
            return null;
        }
    }
}
