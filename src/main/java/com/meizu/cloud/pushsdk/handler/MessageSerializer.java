/*
 * Turns a MessageV3 into a flat JSON object holding twelve of its fields. Message type, app id,
 * the feedback values and the advertisement and display settings are left out.
 */
package com.meizu.cloud.pushsdk.handler;

import org.json.JSONException;
import org.json.JSONObject;

/** A message as JSON text, for apps that take the message as a String. */
public class MessageSerializer {
    public static String serialize(MessageV3 message) {
        try {
            // JSONObject.put with a null value removes the key, so null fields such as an unset
            // seqId are missing from the text rather than written as null.
            return new JSONObject()
                    .put("packageName", message.getPackageName())
                    .put("uploadDataPackageName", message.getUploadDataPackageName())
                    .put("deviceId", message.getDeviceId())
                    .put("taskId", message.getTaskId())
                    .put("seqId", message.getSeqId())
                    .put("pushTimestamp", message.getPushTimestamp())
                    .put("title", message.getTitle())
                    .put("content", message.getContent())
                    .put("activity", message.getActivity())
                    .put("webUrl", message.getWebUrl())
                    .put("notificationMessage", message.getNotificationMessage())
                    .put("throughMessage", message.getThroughMessage())
                    .toString();
        } catch (JSONException e) {
            // put throws JSONException only for a null name or a non-finite number, and neither
            // can arise with these fixed names and string values.
            throw new IllegalStateException(e);
        }
    }
}
