package com.igexin.push.connection;

import com.igexin.push.message.BaseMessage;

// told of the connection's start and stop, its packets and its events
public interface ConnectionListener {
    void onStart();

    void onStop();

    boolean onCommand(BaseMessage message);

    boolean onEvent(Object event);
}
