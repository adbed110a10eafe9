package com.igexin.base.core.task.net.socket.callback;

import com.igexin.net.socket.ServiceTask;

// the writer's listener: a task was written, the writer failed or closed
public interface TaskCallback {
    void onError(Exception e);

    void onClosed();

    void onTask(ServiceTask task);
}
