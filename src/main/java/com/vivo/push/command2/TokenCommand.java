/*
 * Type-2008 command carrying a single token string under one codec key.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketCodec;
import com.vivo.push.PushCommand;

public final class TokenCommand extends PushCommand {
    private String token;

    public TokenCommand() {
        super(2008);
    }

    /**
     * Sender-side constructor. The no-argument form leaves token null until decode fills it.
     */
    public TokenCommand(String token) {
        super(2008);
        this.token = token;
    }

    @Override
    protected final void encode(PacketCodec encoder) {
        String token = this.token;
        encoder.putString(StringDecoder.decode("").intern(), token);
    }

    @Override
    protected final void decode(PacketCodec decoder) {
        // Overwrites any token given to the constructor.
        this.token = decoder.getString(StringDecoder.decode("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
