package com.igexin.base.core.task;

import com.igexin.base.core.task.event.Event;
import com.igexin.base.core.task.event.TaskCallback;
import com.igexin.base.core.task.event.TaskObserver;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

// A unit of work run by the scheduler (AlarmTaskReceiver): ordered by executeTime, priority and sequence.
// One-shot tasks finish after a run; periodic tasks take their next executeTime from setDelay.
public abstract class Task implements Event {
    private static final AtomicLong SEQUENCE = new AtomicLong();
    public static AlarmTaskReceiver receiver;

    public volatile boolean periodic;
    public volatile boolean cancelled;
    public volatile boolean disposed;
    public volatile boolean finished;
    public volatile boolean hasError;
    public volatile long executeTime;
    public long sequence = SEQUENCE.incrementAndGet();
    public int priority;
    public int groupId;
    public int taskType;
    public Exception error;
    public Object extra;
    public TaskCallback callback;
    private volatile boolean consumed;
    private volatile boolean rescheduled;
    private byte state;
    private int observerCode;
    private TaskObserver observer;

    public void init() {
        rescheduled = false;
    }

    // blocking work goes to the worker threads
    public boolean isAsync() {
        return false;
    }

    public abstract void execute() throws Exception;

    public void afterExecute() {
    }

    public void cleanup() {
    }

    public void onException() {
    }

    // a run is over: a task that set no next time is finished
    public void complete() {
        if (!rescheduled) {
            executeTime = 0L;
            if (!periodic) {
                finished = true;
            }
        }
        rescheduled = false;
        if (callback != null) {
            callback.onTaskDone(this);
        }
    }

    public final void setState(byte state) {
        this.state = state;
        if (observer != null) {
            observer.onStateChanged(observerCode, this, state);
        }
    }

    public final byte getState() {
        return state;
    }

    public void setDelay(long delay, TimeUnit unit) {
        long millis = unit.toMillis(delay);
        executeTime = millis > 0 ? System.currentTimeMillis() + millis : 0L;
        rescheduled = millis > 0;
        finished = false;
    }

    public final void setObserver(int code, TaskObserver observer) {
        this.observerCode = code;
        this.observer = observer;
    }

    public void cancel() {
        cancelled = true;
    }

    // tasks are events of negative type: failures go through the event handlers
    @Override
    public int getEventType() {
        return Integer.MIN_VALUE + 1 + (int) (sequence & 0x3FFFFFFF);
    }

    @Override
    public long getTargetId() {
        return 0;
    }

    @Override
    public boolean isConsumed() {
        return consumed;
    }

    @Override
    public void setConsumed(boolean consumed) {
        this.consumed = consumed;
    }
}
