/*
 * Carries a text string and an int code through a PushCommand: encode writes both into a
 * PacketCodec under keys and decode reads them back. Subclasses call super.encode and super.decode
 * first, then add their own fields.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketCodec;
import com.vivo.push.PushCommand;

public class BaseCommand2 extends PushCommand {
    private String text = null;

    private int code = 0;

    public BaseCommand2(int commandType) {
        super(commandType);
    }

    @Override
    protected void encode(PacketCodec encoder) {
        encoder.putString(StringDecoder.decode("").intern(), this.text);
        encoder.putInt(StringDecoder.decode("").intern(), this.code);
    }

    @Override
    protected void decode(PacketCodec decoder) {
        this.text = decoder.getString(StringDecoder.decode("").intern());
        // When the key is absent, code keeps its current value, which is 0 for a fresh instance.
        this.code = decoder.getInt(StringDecoder.decode("").intern(), this.code);
    }

    public final String getText() {
        return this.text;
    }

    public final int getCode() {
        return this.code;
    }

    @Override
    public String toString() {
        return StringDecoder.decode("").intern();
    }
}
