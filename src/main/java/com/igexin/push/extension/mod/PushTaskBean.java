/*
 * Holds one server task's ids, a stop flag, its place in the action chain (the current and
 * previous action numbers) and its actions keyed by action id. Actions are added as they are
 * parsed and looked up by id as the chain moves on.
 */
package com.igexin.push.extension.mod;

import java.util.HashMap;
import java.util.Map;

// One push task received from the server: its ids and the chain of actions it runs.
public class PushTaskBean {
    private String taskId;
    private String messageId;
    private String appid;
    private String id;
    private int currentActionid;
    private int perActionid;
    private boolean stop;
    /**
     * A HashMap keyed by getActionId, so a second action with the same id replaces the first, and
     * an action with a null id is stored under the null key.
     */
    private final Map<String, BaseActionBean> actions = new HashMap<String, BaseActionBean>();

    public PushTaskBean() {
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    // moving to another action keeps the one before it
    public void setCurrentActionid(int actionId) {
        // Example: with current 1, setCurrentActionid(3) leaves per 1 and current 3; setting 3
        // again makes both 3.
        this.perActionid = this.currentActionid;
        this.currentActionid = actionId;
    }

    public int getCurrentActionid() {
        return currentActionid;
    }

    public int getPerActionid() {
        return perActionid;
    }

    public boolean isStop() {
        return stop;
    }

    public void setStop(boolean stop) {
        this.stop = stop;
    }

    public void addAction(BaseActionBean action) {
        actions.put(action.getActionId(), action);
    }

    /**
     * Returns null when no action was added under this id.
     */
    public BaseActionBean getBaseAction(String actionId) {
        return actions.get(actionId);
    }
}
