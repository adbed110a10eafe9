/*
 * BaseCommand2 subclass with a caller-chosen command type that adds two string lists, aliases and
 * topics. They are encoded after the parent's text and code and decoded in the same order.
 */
package com.vivo.push.command2;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.PacketCodec;

import java.util.ArrayList;
import java.util.List;

public final class StringListCommand2 extends BaseCommand2 {

    private ArrayList<String> aliases = null;
    private ArrayList<String> topics = null;

    public StringListCommand2(int commandType) {
        super(commandType);
    }

    @Override
    protected final void encode(PacketCodec encoder) {
        super.encode(encoder);
        ArrayList<String> aliases = this.aliases;
        encoder.putStringList(StringDecoder.decode("").intern(), aliases);
        ArrayList<String> topics = this.topics;
        encoder.putStringList(StringDecoder.decode("").intern(), topics);
    }

    @Override
    protected final void decode(PacketCodec decoder) {
        super.decode(decoder);
        // Both fields start as null, so the getters return null until decode assigns whatever
        // getStringList yields for each key.
        this.aliases = decoder.getStringList(StringDecoder.decode("").intern());
        this.topics = decoder.getStringList(StringDecoder.decode("").intern());
    }

    public final ArrayList<String> getAliases() {
        return this.aliases;
    }

    /**
     * Returned as List, while getAliases returns ArrayList. Both hand out the stored list itself,
     * so callers that modify it change this command's state.
     */
    public final List<String> getTopics() {
        return this.topics;
    }

    @Override
    public final String toString() {
        return StringDecoder.decode("").intern();
    }
}
