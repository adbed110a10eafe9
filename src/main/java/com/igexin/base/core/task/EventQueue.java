package com.igexin.base.core.task;

import com.igexin.base.core.task.event.Event;

import java.util.concurrent.ConcurrentLinkedQueue;

// Failed tasks and events waiting for their handler; while blocked (a connect or login is
// under way) only FlagMessages get through, the rest wait until unblock().
public final class EventQueue {
    private final ConcurrentLinkedQueue<Event> events = new ConcurrentLinkedQueue<Event>();
    private volatile boolean blocked;

    public void offer(Event event) {
        events.offer(event);
    }

    public Event poll() {
        if (!blocked) {
            return events.poll();
        }
        for (Event event : events) {
            if (event instanceof com.igexin.push.message.FlagMessage && events.remove(event)) {
                return event;
            }
        }
        return null;
    }

    public boolean isEmpty() {
        return events.isEmpty();
    }

    public void block() {
        blocked = true;
    }

    public void unblock() {
        blocked = false;
    }
}
