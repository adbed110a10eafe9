package com.igexin.base.core.task.net.socket.callback;

public interface ReadCallback {
    void onReady();

    void onError(Exception e);

    void onClosed();
}
