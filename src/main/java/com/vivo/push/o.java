package com.vivo.push;

/** {@link PushCommand} under the names the b/ commands use: c/d encode and decode, a() the package, b() the id. */
public abstract class o extends PushCommand {
    public o(int command) {
        super(command);
    }

    protected abstract void c(a_2 dataMap);

    protected abstract void d(a_2 dataMap);

    @Override
    protected void encode(PacketCodec encoder) {
        c(encoder);
    }

    @Override
    protected void decode(PacketCodec decoder) {
        d(decoder);
    }

    public final String a() {
        return getPackageName();
    }

    public final int b() {
        return getCommandId();
    }
}
