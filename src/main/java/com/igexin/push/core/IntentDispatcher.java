package com.igexin.push.core;

import android.content.Intent;

import com.igexin.push.core.dispatch.MessageDispatcher;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushMessageInterface;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

// The push-action engine: a push task is a chain of actions; each action's type names the
// PushMessageInterface that runs it, and an action hands on to the next by its id (check).
// Intents that could not be delivered wait here until reset() sends them again.
public final class IntentDispatcher {
    public static final String TYPE_DELAY = "delay";
    public static final String TYPE_EXT_IDS = "extids";
    public static final String TYPE_PACKAGE_CHECK = "checkapp";
    public static final String TYPE_PUSH_SWITCH = "pushswitch";
    public static final String TYPE_REMOVE_TASK = "removetask";
    public static final String TYPE_REPORT = "report";
    public static final String TYPE_OPEN = "open";
    public static final String TYPE_CANCEL = "cancel";
    public static final String EXTRA_TASK_ID = "taskid";
    public static final String EXTRA_MESSAGE_ID = "messageid";
    public static final String EXTRA_ACTION_ID = "actionid";
    private static final IntentDispatcher INSTANCE = new IntentDispatcher();
    private final Map<String, PushMessageInterface> actionTypes = new ConcurrentHashMap<String, PushMessageInterface>();
    private final List<Intent> pending = new ArrayList<Intent>();

    private IntentDispatcher() {
    }

    public static IntentDispatcher getInstance() {
        return INSTANCE;
    }

    public void register(String type, PushMessageInterface action) {
        actionTypes.put(type, action);
    }

    public PushMessageInterface getAction(String type) {
        return type == null ? null : actionTypes.get(type);
    }

    // reads a task: its ids and actions (each parsed by the interface of its type); keeps it pending
    public PushTaskBean startTask(String taskId, String messageId, JSONArray actions) {
        PushTaskBean bean = new PushTaskBean();
        bean.setTaskId(taskId);
        bean.setMessageId(messageId);
        bean.setAppid(CoreConstants.appId);
        for (int i = 0; actions != null && i < actions.length(); i++) {
            JSONObject json = actions.optJSONObject(i);
            if (json == null) {
                continue;
            }
            for (PushMessageInterface type : actionTypes.values()) {
                BaseActionBean action = type.parseAction(json);
                if (action != null && action.getActionId() != null && actionTypes.get(action.getType()) == type) {
                    bean.addAction(action);
                    break;
                }
            }
        }
        CoreConstants.pendingTasks.put(MessageDispatcher.joinKey(taskId, messageId), bean);
        return bean;
    }

    // runs the action of the pending task; false when task, action or its type is unknown
    public boolean check(String taskId, String messageId, String actionId) {
        PushTaskBean bean = CoreConstants.pendingTasks.get(MessageDispatcher.joinKey(taskId, messageId));
        if (bean == null || bean.isStop()) {
            return false;
        }
        BaseActionBean action = bean.getBaseAction(actionId);
        PushMessageInterface type = action == null ? null : getAction(action.getType());
        if (type == null) {
            return false;
        }
        try {
            bean.setCurrentActionid(Integer.parseInt(actionId));
        } catch (NumberFormatException e) {
        }
        if (type.prepareExecuteAction(bean, action) != PushMessageInterface.ActionPrepareState.success) {
            return false;
        }
        return type.executeAction(bean, action);
    }

    // a feedback naming an action of the task runs that action
    public boolean checkFeedback(JSONObject json, PushTaskBean bean) {
        if (json == null || bean == null) {
            return false;
        }
        String actionId = json.optString(EXTRA_ACTION_ID, null);
        return actionId != null && check(bean.getTaskId(), bean.getMessageId(), actionId);
    }

    // an intent back from a notification or activity continues its task
    public void handleIntent(Intent intent) {
        String taskId = intent.getStringExtra(EXTRA_TASK_ID);
        String messageId = intent.getStringExtra(EXTRA_MESSAGE_ID);
        String actionId = intent.getStringExtra(EXTRA_ACTION_ID);
        if (taskId != null && actionId != null) {
            check(taskId, messageId, actionId);
        }
    }

    // sends the intent as a broadcast; kept for later if no context is there yet
    public synchronized void dispatch(Intent intent) {
        if (CoreConstants.appContext == null) {
            pending.add(intent);
            return;
        }
        CoreConstants.appContext.sendBroadcast(intent);
    }

    public synchronized boolean isEnabled() {
        return !pending.isEmpty();
    }

    public synchronized void reset() {
        List<Intent> waiting = new ArrayList<Intent>(pending);
        pending.clear();
        for (Intent intent : waiting) {
            dispatch(intent);
        }
    }
}
