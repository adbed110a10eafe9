package com.igexin.push.task;

import com.igexin.base.core.task.Task;

import java.util.concurrent.TimeUnit;

// Base of the push client's timed and one-shot tasks. A timed task (period, state) first runs
// one period after it is queued and, while repeating, whenever it set its next run.
public abstract class BaseTask extends Task {
    public volatile boolean repeating;
    public volatile boolean stopped;
    protected final long period;
    protected final int type;

    protected BaseTask(long periodMillis, byte state) {
        this.period = periodMillis;
        this.type = 0;
        setState(state);
        setDelay(periodMillis, TimeUnit.MILLISECONDS);
    }

    protected BaseTask(int type) {
        this.period = 0L;
        this.type = type;
    }

    @Override
    public final void execute() throws Exception {
        periodic = repeating;
        run();
        doWork();
        if (!periodic) {
            onFinish();
        }
    }

    protected void run() {
    }

    public void doWork() {
    }

    public int getTaskId() {
        return type;
    }

    public int getType() {
        return type;
    }

    public void onStop() {
    }

    public void onResume() {
    }

    public void onFinish() {
    }

    public final void setNextRun(long delay, TimeUnit unit) {
        setDelay(delay, unit);
    }

    public final void schedule(long delay, TimeUnit unit) {
        setDelay(delay, unit);
    }

    public final void schedule(long delayMillis) {
        setDelay(delayMillis, TimeUnit.MILLISECONDS);
    }

    @Override
    public void cancel() {
        stopped = true;
        repeating = false;
        super.cancel();
        onStop();
    }
}
