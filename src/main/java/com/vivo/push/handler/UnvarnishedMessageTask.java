/*
 * Hands a pass-through message to the owning PassThroughHandler's callback, together with its
 * context.
 */
package com.vivo.push.handler;

import com.vivo.push.model.UnvarnishedMessage;

/** A pass-through message, to the app's callback. */
final class UnvarnishedMessageTask implements Runnable {
    private final PassThroughHandler owner;
    private final UnvarnishedMessage message;

    UnvarnishedMessageTask(PassThroughHandler owner, UnvarnishedMessage message) {
        this.owner = owner;
        this.message = message;
    }

    @Override
    public void run() {
        // Both owner fields are read at run time, not captured when the task is built.
        owner.callback.onTransmissionMessage(owner.context, message);
    }
}
