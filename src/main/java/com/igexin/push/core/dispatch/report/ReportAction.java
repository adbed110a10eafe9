package com.igexin.push.core.dispatch.report;

import com.igexin.push.core.IntentDispatcher;
import com.igexin.push.core.dispatch.Action;
import com.igexin.push.message.TopicMessage;

import org.json.JSONObject;

// Type 26: a push task from the server. Its JSON payload names the task and message ids and
// lists the actions; the task is kept pending and its first action is run.
public final class ReportAction extends Action {
    public static final String KEY_TASK_ID = "taskid";
    public static final String KEY_MESSAGE_ID = "messageid";
    public static final String KEY_ACTIONS = "action_chains";
    public static final String FIRST_ACTION = "1";

    @Override
    public void init() {
    }

    @Override
    public boolean handle(Object packet) {
        if (!(packet instanceof TopicMessage) || !(((TopicMessage) packet).payload instanceof String)) {
            return false;
        }
        try {
            JSONObject json = new JSONObject((String) ((TopicMessage) packet).payload);
            String taskId = json.getString(KEY_TASK_ID);
            String messageId = json.getString(KEY_MESSAGE_ID);
            IntentDispatcher.getInstance().startTask(taskId, messageId, json.optJSONArray(KEY_ACTIONS));
            return IntentDispatcher.getInstance().check(taskId, messageId, FIRST_ACTION);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public void release() {
    }

    @Override
    public boolean isBlocking() {
        return false;
    }
}
