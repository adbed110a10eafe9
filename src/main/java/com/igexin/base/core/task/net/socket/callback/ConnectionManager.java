package com.igexin.base.core.task.net.socket.callback;

import java.net.Socket;

// the connector's listener
public interface ConnectionManager {
    void onConnect();

    void onConnected(Socket socket);

    void onError(Exception e);

    void onClosed();
}
