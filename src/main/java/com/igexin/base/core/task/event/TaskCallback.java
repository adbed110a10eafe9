package com.igexin.base.core.task.event;

// told when a task it was given to has run
public interface TaskCallback {
    void onTaskDone(Object task);
}
