package com.meizu.cloud.pushsdk.notification;

import com.meizu.cloud.pushsdk.handler.MessageV3;

/** Display of notification messages: shown on arrival, opened on click. */
public interface NotificationListener {
    void handleClick(MessageV3 message);

    void onMessageArrived(MessageV3 message);
}
