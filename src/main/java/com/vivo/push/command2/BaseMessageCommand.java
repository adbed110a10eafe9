/*
 * Adds an alias string and a long to BaseCommand2's text and code for message commands. They are
 * encoded after the parent fields and decoded in the same order.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketCodec;

public abstract class BaseMessageCommand extends BaseCommand2 {
    private long expireTime;
    private String alias;

    public BaseMessageCommand(int commandType) {
        super(commandType);
    }

    @Override
    protected void encode(PacketCodec encoder) {
        super.encode(encoder);
        encoder.putString(StringDecoder.decode("").intern(), this.alias);
        encoder.putLong(StringDecoder.decode("").intern(), this.expireTime);
    }

    @Override
    protected void decode(PacketCodec decoder) {
        super.decode(decoder);
        this.alias = decoder.getString(StringDecoder.decode("").intern());
        // A missing long decodes to -1, not to the field's previous value. getMessageId returns
        // this expireTime field and getSignature returns alias.
        this.expireTime = decoder.getLong(StringDecoder.decode("").intern(), -1);
    }

    public final long getMessageId() {
        return this.expireTime;
    }

    public final String getSignature() {
        return this.alias;
    }
}
