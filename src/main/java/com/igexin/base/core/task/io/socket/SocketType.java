package com.igexin.base.core.task.io.socket;

public final class SocketType {
    public static final int PRIMARY = 1;
    public static final int SECONDARY = 2;

    private SocketType() {
    }
}
