package com.vivo.push.command2;

/** A client command for a package with a request id: the b/c command under its named form, getAlias() being h(). */
public class BaseCommand extends com.vivo.push.b.c {
    public BaseCommand(int command, String packageName) {
        super(command, packageName);
    }

    public final String getAlias() {
        return h();
    }
}
