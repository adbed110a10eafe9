/*
 * Reads CoreConstants.token when the task executes, not when it is queued, and writes that string
 * to config key 13.
 */
package com.igexin.push.core.cache;

import com.igexin.push.core.CoreConstants;
import com.igexin.push.db.DbTask;

// saves the token (key 13) in the push database
public final class SetTokenTask extends DbTask {
    private final PushConfigStore store;

    public SetTokenTask(PushConfigStore store) {
        this.store = store;
    }

    @Override
    public void execute() {
        PushConfigStore.saveString(database, 13, CoreConstants.token);
    }
}
