package com.vivo.push.sdk;

import android.content.Context;

import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;

import java.util.List;

/** What the app hears from the push client. */
public interface PushMessageCallback {
    /** True when the app shows the notification itself; false lets the client show it. */
    boolean onNotificationMessageArrived(Context context, UPSNotificationMessage message);

    /** Whether the client may use the network to fetch a notification's images. */
    boolean isAllowNet(Context context);

    void onTransmissionMessage(Context context, UnvarnishedMessage message);

    void onNotificationMessageClicked(Context context, UPSNotificationMessage message);

    void onAliasResult(Context context, int code, List<String> succeeded, List<String> failed, String requestId);

    void onTopicResult(Context context, int code, List<String> succeeded, List<String> failed, String requestId);

    void onRequestResult(Context context, String requestId, int code);
}
