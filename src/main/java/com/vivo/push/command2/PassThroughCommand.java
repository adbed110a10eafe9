/*
 * Type-6 command that adds no fields of its own: encode and decode only delegate to BaseCommand2,
 * so it carries just the text and code.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketCodec;

public final class PassThroughCommand extends BaseCommand2 {

    public PassThroughCommand() {
        super(6);
    }

    @Override
    protected final void encode(PacketCodec encoder) {
        super.encode(encoder);
    }

    @Override
    protected final void decode(PacketCodec decoder) {
        super.decode(decoder);
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
