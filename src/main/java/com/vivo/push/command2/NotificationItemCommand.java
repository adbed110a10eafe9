/*
 * Type-4 message command whose payload is an InsideNotificationItem, carried as a JSON string
 * after the BaseMessageCommand fields. decode rebuilds the item and stamps it with the decoded
 * message id.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketCodec;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationItemUtils;

public final class NotificationItemCommand extends BaseMessageCommand {

    protected InsideNotificationItem notificationItem;

    private String json;

    public NotificationItemCommand() {
        super(4);
    }

    @Override
    protected final void encode(PacketCodec encoder) {
        super.encode(encoder);
        // encode caches the JSON it writes, so getNotificationItemJson later returns this string
        // instead of serializing the item again.
        json = NotificationItemUtils.toJson(this.notificationItem);
        encoder.putString(StringDecoder.decode("").intern(), json);
    }

    @Override
    protected final void decode(PacketCodec encoder) {
        super.decode(encoder);
        json = encoder.getString(StringDecoder.decode("").intern());
        // An empty or missing JSON leaves notificationItem unchanged. The null check covers
        // fromJson returning null, so setMsgId is only called on a parsed item.
        if(!TextUtils.isEmpty(json)){
            notificationItem = NotificationItemUtils.fromJson(json);
            if(notificationItem!=null){
                notificationItem.setMsgId(this.getMessageId());
            }
        }

    }

    // Falls back to serializing the item when no cached JSON is present
    public final String getNotificationItemJson() {
        return TextUtils.isEmpty(json) ? (notificationItem == null ? null : NotificationItemUtils.toJson(notificationItem)) : json;
    }

    public final InsideNotificationItem getNotificationItem() {
        return this.notificationItem;
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
