/*
 * Type-20 message command that appends a long serial and an int flags value after the
 * BaseMessageCommand fields, and exposes the serial as text.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketCodec;

public final class SerialCommand extends BaseMessageCommand {

    private long serial;
    private int flags;

    public SerialCommand() {
        super(20);
        // -1 is the unset marker. getSerialText turns it into null, and decode falls back to it
        // when the serial key is absent.
        this.serial = -1L;
    }

    @Override
    protected final void encode(PacketCodec encoder) {
        super.encode(encoder);
        encoder.putLong(StringDecoder.decode("").intern(), this.serial);
        encoder.putInt(StringDecoder.decode("").intern(), this.flags);
    }

    public final long getSerial() {
        return this.serial;
    }

    @Override
    protected final void decode(PacketCodec decoder) {
        super.decode(decoder);
        this.serial = decoder.getLong(StringDecoder.decode("").intern(), this.serial);
        // Flags default to 0 when absent, and no getter exposes them.
        this.flags = decoder.getInt(StringDecoder.decode("").intern(), 0);
    }

    // -1 marks an unset serial
    public final String getSerialText() {
        // For example, a serial of 42 returns "42", while the initial -1 returns null.
        long l = this.serial;
        return l != -1L ? String.valueOf(l) : null;
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
