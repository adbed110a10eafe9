/*
 * Copies a notification item's message id, title, content, skip type, skip content and params, in
 * that order, into a new UPSNotificationMessage; a null item throws.
 */
package com.vivo.push.util;

import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;

public final class MessageConverter {
    private MessageConverter() {
    }

    public static UPSNotificationMessage toNotificationMessage(InsideNotificationItem item) {
        return new UPSNotificationMessage(item.getMsgId(), item.getTitle(), item.getContent(), item.getSkipType(),
                item.getSkipContent(), item.getParams());
    }
}
