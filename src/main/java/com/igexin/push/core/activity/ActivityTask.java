package com.igexin.push.core.activity;

// A push task waiting for PushActivity, kept in ActivityTaskCache under its id.
public class ActivityTask {
    private final Long id;
    private final String taskId;

    public ActivityTask(Long id, String taskId) {
        this.id = id;
        this.taskId = taskId;
    }

    public Long getId() {
        return id;
    }

    public String getTaskId() {
        return taskId;
    }
}
