package com.igexin.sdk.message;

import java.io.Serializable;

// A feedback command handed to the app: which task and action, its result, when, and the command code.
public class FeedbackCmdMessage implements Serializable {
    private final String taskId;
    private final String actionId;
    private final String result;
    private final long timeStamp;
    private final int action;

    public FeedbackCmdMessage(String taskId, String actionId, String result, long timeStamp, int action) {
        this.taskId = taskId;
        this.actionId = actionId;
        this.result = result;
        this.timeStamp = timeStamp;
        this.action = action;
    }

    public String getTaskId() {
        return taskId;
    }

    public String getActionId() {
        return actionId;
    }

    public String getResult() {
        return result;
    }

    public int getAction() {
        return action;
    }
}
