/*
 * Switch answer: besides code and message it reads two booleans from the value object, one for
 * notification messages and one for pass-through messages.
 */
package com.meizu.cloud.pushsdk.platform.message;

import org.json.JSONObject;

/** The package's two switches as the platform holds them: notification messages and pass-through messages. */
public class PushSwitchStatus extends BasicPushStatus {
    private boolean switchNotificationMessage;
    private boolean switchThroughMessage;

    public PushSwitchStatus() {
    }

    public PushSwitchStatus(String json) {
        super(json);
    }

    @Override
    protected void parseValue(JSONObject value) {
        // optBoolean gives false for a missing or non-boolean key, and an answer with no value
        // object also leaves both switches false.
        switchNotificationMessage = value.optBoolean("notificationMessage");
        switchThroughMessage = value.optBoolean("throughMessage");
    }

    public boolean isSwitchNotificationMessage() {
        return switchNotificationMessage;
    }


    public boolean isSwitchThroughMessage() {
        return switchThroughMessage;
    }

}
