/*
 * Type-3 message command that carries an UnvarnishedMessage as JSON after the BaseMessageCommand
 * fields. decode builds a new message from that JSON and copies the decoded message id into it.
 */
package com.vivo.push.command2;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketCodec;
import com.vivo.push.model.UnvarnishedMessage;

public final class UnvarnishedMessageCommand extends BaseMessageCommand {

    protected UnvarnishedMessage message;

    public UnvarnishedMessageCommand() {
        super(3);
    }

    @Override
    protected final void encode(PacketCodec encoder) {
        super.encode(encoder);
        // message must be non-null before encode is called, because it is dereferenced here
        // directly.
        String messageJson = this.message.unpackToJson();
        encoder.putString(StringDecoder.decode("").intern(), messageJson);
    }

    @Override
    protected final void decode(PacketCodec encoder) {
        super.decode(encoder);
        String messageJson = encoder.getString(StringDecoder.decode("").intern());
        // Empty or missing JSON leaves message unchanged, so getMessage and getMessageJson can
        // still return null after decode.
        if(!TextUtils.isEmpty(messageJson)) {
            this.message = new UnvarnishedMessage(messageJson);
            this.message.setMsgId(this.getMessageId());
        }
    }

    public final String getMessageJson() {
        // Re-serializes the message on each call rather than keeping the decoded JSON string.
        return this.message == null ? null : this.message.unpackToJson();
    }

    public final UnvarnishedMessage getMessage() {
        return this.message;
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
