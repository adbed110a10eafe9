/*
 * Type-5 command carrying a content string, a message id, a notification item as JSON, an extra
 * JSON string and an extra byte array, each under its own codec key. The three-argument
 * constructor fills content, id and item for sending. encode serializes the item to JSON, and
 * decode parses it back and copies the message id into it. extraJson and extraBytes have no setter
 * or getter here, so they only travel through encode and decode.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketCodec;
import com.vivo.push.PushCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.util.NotificationItemUtils;

public final class NotificationPayloadCommand extends PushCommand {
    private String content;
    private String extraJson;
    private byte[] extraBytes;
    private long msgId;
    private InsideNotificationItem notificationItem;

    public NotificationPayloadCommand() {
        super(5);
    }

    public NotificationPayloadCommand(String content, long msgId, InsideNotificationItem notificationItem) {
        super(5);
        this.content = content;
        this.msgId = msgId;
        this.notificationItem = notificationItem;
    }

    @Override
    protected final void encode(PacketCodec encoder) {
        String content = this.content;
        encoder.putString(StringDecoder.decode("").intern(), content);
        long msgId = this.msgId;
        encoder.putLong(StringDecoder.decode("").intern(), msgId);
        // The item is converted to JSON on every encode; nothing is cached.
        String notificationItemJson = NotificationItemUtils.toJson(this.notificationItem);
        encoder.putString(StringDecoder.decode("").intern(), notificationItemJson);
        encoder.putString(StringDecoder.decode("").intern(), extraJson);
        encoder.putBytes(StringDecoder.decode("").intern(), extraBytes);
    }

    @Override
    protected final void decode(PacketCodec decoder) {
        this.content = decoder.getString(StringDecoder.decode("").intern());
        // A missing id decodes to -1.
        this.msgId = decoder.getLong(StringDecoder.decode("").intern(), -1);
        this.extraJson = decoder.getString(StringDecoder.decode("").intern());
        this.extraBytes = decoder.getBytes(StringDecoder.decode("").intern());

        String notificationItemJson = decoder.getString(StringDecoder.decode("").intern());
        // If the JSON is empty, notificationItem keeps any earlier value, such as one from the
        // constructor, and that item still receives the decoded msgId below.
        if(!TextUtils.isEmpty(notificationItemJson)) {
            this.notificationItem = NotificationItemUtils.fromJson(notificationItemJson);
        }
        if(this.notificationItem!=null){
            this.notificationItem.setMsgId(this.msgId);
        }
    }

    public final String getContent() {
        return this.content;
    }

    public final long getMsgId() {
        return this.msgId;
    }

    public final InsideNotificationItem getNotificationItem() {
        return this.notificationItem;
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
