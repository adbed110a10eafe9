/*
 * Sends BaseCommand2's encode and decode through the overridable c and d, whose defaults call the
 * superclass versions. Subclasses override c or d and call super to keep the base fields.
 */
package com.vivo.push.b;

import com.vivo.push.PacketCodec;
import com.vivo.push.a_2;
import com.vivo.push.command2.BaseCommand2;

/** {@link BaseCommand2} (text and code) under the names the b/ commands use. */
public class s extends BaseCommand2 {
    public s(int command) {
        super(command);
    }

    protected void c(a_2 dataMap) {
        // The cast relies on the a_2 being a PacketCodec, which encode and decode always pass in.
        super.encode((PacketCodec) dataMap);
    }

    protected void d(a_2 dataMap) {
        super.decode((PacketCodec) dataMap);
    }

    @Override
    protected final void encode(PacketCodec encoder) {
        // Final, so subclasses can hook in only through c and d.
        c(encoder);
    }

    @Override
    protected final void decode(PacketCodec decoder) {
        d(decoder);
    }
}
