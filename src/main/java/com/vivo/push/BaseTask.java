package com.vivo.push;

import android.content.Context;

/** One inbound or outbound command run on {@link TaskRunner}; the handler factory sets {@link #context}. */
public abstract class BaseTask implements Runnable {
    public Context context;
    private final PushCommand command;

    protected BaseTask(PushCommand command) {
        this.command = command;
    }

    protected abstract void handle(PushCommand command);

    @Override
    public final void run() {
        handle(command);
    }
}
