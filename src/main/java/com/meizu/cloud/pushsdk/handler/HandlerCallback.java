/*
 * Handlers are given an implementation of this interface and call one method per outcome. Every
 * method returns void, so a handler gets nothing back from the app. PushMessageReceiver implements
 * all twelve methods by logging.
 */
package com.meizu.cloud.pushsdk.handler;

import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;

/** The app's side of the push client: what the handlers report. */
public interface HandlerCallback {
    /**
     * Notification arrival and click both carry the message object.
     */
    void onNotificationArrived(Context context, MzPushMessage message);

    void onMessageClicked(Context context, MzPushMessage message);

    /**
     * Plain messages arrive as a String, and the WithReport form adds a report string beside the
     * message.
     */
    void onMessage(Context context, String message);

    void onMessageWithReport(Context context, String message, String report);

    /**
     * This passes the Intent itself instead of text.
     */
    void onMessageIntent(Context context, Intent intent);

    void onRegister(Context context, String pushId);

    /**
     * Unregistering reports either a boolean or a status object, through two overloads.
     */
    void onUnRegisterStatus(Context context, boolean success);

    void onUnRegisterStatus(Context context, UnRegisterStatus status);

    void onRegisterStatus(Context context, RegisterStatus status);

    void onPushSwitchStatus(Context context, PushSwitchStatus status);

    void onSubTagsStatus(Context context, SubTagsStatus status);

    void onSubAliasStatus(Context context, SubAliasStatus status);
}
