/*
 * Hands a clicked notification to the owning SkipHandler's callback, together with its context.
 */
package com.vivo.push.handler;

import com.vivo.push.model.UPSNotificationMessage;

/** A notification click, to the app's callback. */
final class NotificationClickTask implements Runnable {
    private final SkipHandler owner;
    private final UPSNotificationMessage message;

    NotificationClickTask(SkipHandler owner, UPSNotificationMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        // Both owner fields are read at run time, not captured when the task is built.
        owner.callback.onNotificationMessageClicked(owner.context, message);
    }
}
