package com.igexin.base.framework.task.contract;

import com.igexin.base.core.task.Task;

// makes the channel task for a server address
public interface TaskFactory {
    byte classify(Task task);

    Task createFrame(Object address, Object coder);

    boolean accepts(Task task);
}
