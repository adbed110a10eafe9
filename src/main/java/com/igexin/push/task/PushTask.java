package com.igexin.push.task;

import com.igexin.base.core.task.Task;

// A one-off job of the push client for the scheduler: its work is execute(), or run() for those that name it so.
public abstract class PushTask extends Task {
    @Override
    public void execute() {
        run();
    }

    public void run() {
    }
}
