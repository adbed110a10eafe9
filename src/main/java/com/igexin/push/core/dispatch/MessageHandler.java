package com.igexin.push.core.dispatch;

import com.igexin.push.message.BaseMessage;

// Receives the packets of one kind (or all, for MessageDispatcher) and the socket's events.
public abstract class MessageHandler {
    public abstract void onStart();

    public abstract boolean onCommand(BaseMessage message);

    public abstract void onStop();

    public abstract boolean onEvent(Object event);
}
