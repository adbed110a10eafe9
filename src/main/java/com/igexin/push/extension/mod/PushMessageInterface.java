package com.igexin.push.extension.mod;

import org.json.JSONObject;

// An action type of a push task: parsed from the task's JSON, prepared, then executed.
public interface PushMessageInterface {
    enum ActionPrepareState {
        success, wait, stop
    }

    boolean executeAction(PushTaskBean task, BaseActionBean action);

    BaseActionBean parseAction(JSONObject json);

    ActionPrepareState prepareExecuteAction(PushTaskBean task, BaseActionBean action);
}
