/*
 * Type-2011 command carrying one int status, written and read under a single key.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketCodec;
import com.vivo.push.PushCommand;

public final class StatusCommand extends PushCommand {
    private int status = 0;

    public StatusCommand() {
        super(2011);
    }

    @Override
    protected final void encode(PacketCodec encoder) {
        int status = this.status;
        encoder.putInt(StringDecoder.decode("").intern(), status);
    }

    @Override
    protected final void decode(PacketCodec decoder) {
        // An absent status decodes to 0.
        this.status = decoder.getInt(StringDecoder.decode("").intern(), 0);
    }

    /**
     * Reports this command as synchronous for every instance, whatever its status value.
     */
    @Override
    public final boolean isSync() {
        return true;
    }

    public final int getStatus() {
        return this.status;
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
