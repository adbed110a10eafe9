package com.igexin.base.core.event;

import com.igexin.base.core.task.AlarmTaskReceiver;
import com.igexin.base.core.task.Task;
import com.igexin.base.core.task.event.Event;

import java.util.ArrayList;
import java.util.List;

// Announces a kind of event to the scheduler: a task class cancels the queued tasks of that class
// (their channel is gone); an event class is created and handed to the event handlers.
public final class Dispatcher<E extends Event> {
    private final AlarmTaskReceiver receiver;

    public Dispatcher(AlarmTaskReceiver receiver) {
        this.receiver = receiver;
    }

    public void register(Class<?> type) {
        if (Task.class.isAssignableFrom(type)) {
            List<Task> matching = new ArrayList<Task>();
            synchronized (receiver.taskQueue) {
                for (Task task : new ArrayList<Task>(receiver.taskQueue.tasks)) {
                    if (type.isInstance(task)) {
                        matching.add(task);
                    }
                }
            }
            for (Task task : matching) {
                task.cancel();
            }
            return;
        }
        try {
            receiver.recordFailure(type.newInstance());
        } catch (Exception e) {
        }
    }
}
