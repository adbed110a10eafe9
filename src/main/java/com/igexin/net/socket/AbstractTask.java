package com.igexin.net.socket;

import com.igexin.base.core.task.Task;

// Base of the socket's blocking workers (connector, reader, writer): run on the worker threads.
// execute() runs the body hooks (each worker fills one) and then the end hooks.
public abstract class AbstractTask extends Task {
    public enum State {
        RUNNING, COMPLETED, FAILED, CANCELLED
    }

    public enum Status {
        SUCCESS, FAILED, CANCELLED
    }

    protected final int type;
    protected final Object codec;
    public volatile State state;
    public volatile Status status;
    public String errorMessage;
    public volatile boolean running;
    public volatile boolean isReset;

    protected AbstractTask(int type, Object codec) {
        this.type = type;
        this.codec = codec;
    }

    @Override
    public boolean isAsync() {
        return true;
    }

    @Override
    public final void execute() throws Exception {
        running = true;
        try {
            readLoop();
            connect();
            run();
        } finally {
            running = false;
            finished = true;
            onExit();
            notifyResult();
            disableLog();
        }
    }

    public void readLoop() {
    }

    public void connect() {
    }

    public void run() {
    }

    public void onExit() {
    }

    public void notifyResult() {
    }

    public void disableLog() {
    }

    public int getType() {
        return type;
    }

    public int initLogger() {
        return type;
    }

    @Override
    public void cancel() {
        cancelled = true;
        running = false;
        reset();
    }

    public void reset() {
        isReset = true;
    }

    public boolean isCancelled() {
        return cancelled || state == State.CANCELLED || status == Status.CANCELLED;
    }
}
