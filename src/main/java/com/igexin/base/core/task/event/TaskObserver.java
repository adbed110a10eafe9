package com.igexin.base.core.task.event;

// watches a task's state changes under the code it registered with
public interface TaskObserver {
    void onStateChanged(int code, Object task, byte state);
}
