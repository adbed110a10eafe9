/*
 * Tag command built on BaseCommand with a token. The boolean picks type 2004 when true and 2005
 * when false, and a tag list is added after the parent's fields in both encode and decode.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketCodec;

import java.util.ArrayList;

public final class TagsCommand extends BaseCommand {

    private ArrayList<String> tags;

    public TagsCommand(boolean set, String token, ArrayList<String> tags) {
        super(set ? 2004 : 2005, token);
        this.tags = tags;
    }

    @Override
    protected final void encode(PacketCodec encoder) {
        super.encode(encoder);
        ArrayList<String> tags = this.tags;
        encoder.putStringList(StringDecoder.decode("").intern(), tags);
    }

    @Override
    protected final void decode(PacketCodec decoder) {
        super.decode(decoder);
        // Replaces any tags passed to the constructor.
        this.tags = decoder.getStringList(StringDecoder.decode("").intern());
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
