package com.igexin.push.core;

import com.igexin.push.task.HeartbeatTask;

// Core timing events: a heartbeat reply sets the next heartbeat one period later.
public final class Scheduler {
    public enum Event {
        HEARTBEAT
    }

    private static final Scheduler INSTANCE = new Scheduler();

    public static Scheduler getInstance() {
        return INSTANCE;
    }

    public void post(Event event) {
        if (event == Event.HEARTBEAT) {
            HeartbeatTask.getInstance().scheduleNext();
        }
    }
}
