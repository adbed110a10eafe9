package com.igexin.sdk.router;

import java.util.concurrent.atomic.AtomicLong;

// Router of the push client's start-up: created once the login has been accepted.
public final class GTBoater {
    private static volatile GTBoater instance;
    public final AtomicLong bootedAt = new AtomicLong();

    private GTBoater() {
        bootedAt.set(System.currentTimeMillis());
    }

    public static GTBoater getInstance() {
        if (instance == null) {
            synchronized (GTBoater.class) {
                if (instance == null) {
                    instance = new GTBoater();
                }
            }
        }
        return instance;
    }
}
