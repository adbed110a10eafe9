package com.igexin.push.core.dispatch;

import com.igexin.push.message.BaseMessage;

// The handler of one packet type: MessageDispatcher hands it the packets of its type.
public abstract class Action extends MessageHandler {
    public abstract void init();

    public abstract boolean handle(Object packet);

    public abstract void release();

    public abstract boolean isBlocking();

    @Override
    public void onStart() {
        init();
    }

    @Override
    public boolean onCommand(BaseMessage message) {
        return handle(message);
    }

    @Override
    public void onStop() {
        release();
    }

    @Override
    public boolean onEvent(Object event) {
        return handle(event);
    }
}
