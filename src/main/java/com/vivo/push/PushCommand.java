package com.vivo.push;

import android.content.Intent;
import android.os.Bundle;

/** A command between this client and the push service: an id, the client package and fields carried by a {@link PacketCodec}. */
public abstract class PushCommand {
    public static final String KEY_COMMAND = "command";
    public static final String KEY_PACKAGE = "package";

    private final int commandId;
    private String packageName;

    protected PushCommand(int commandId) {
        this.commandId = commandId;
    }

    protected abstract void encode(PacketCodec encoder);

    protected abstract void decode(PacketCodec decoder);

    public final int getCommandId() {
        return commandId;
    }

    public final String getPackageName() {
        return packageName;
    }

    public final void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    /** Ids from 2000 on are the client-command range. */
    public final boolean isClientCommand() {
        return commandId >= 2000;
    }

    public boolean isSync() {
        return false;
    }

    public final void packIntent(Intent intent) {
        intent.putExtras(pack(new Bundle()));
    }

    public final void packServiceIntent(Intent intent) {
        packIntent(intent);
    }

    public final void packBundle(BundleWrapper wrapper) {
        pack(wrapper.getBundle());
    }

    /** Reads the package and the fields back from what {@link #packIntent} or {@link #packBundle} wrote. */
    public final void unpack(Bundle bundle) {
        packageName = bundle.getString(KEY_PACKAGE);
        decode(new PacketCodec(bundle));
    }

    private Bundle pack(Bundle bundle) {
        bundle.putInt(KEY_COMMAND, commandId);
        bundle.putString(KEY_PACKAGE, packageName);
        encode(new PacketCodec(bundle));
        return bundle;
    }
}
