/*
 * Reads CoreConstants.endpoint when the task executes, not when it is built, and writes that
 * string to config key 19.
 */
package com.igexin.push.core.cache;

import com.igexin.push.core.CoreConstants;
import com.igexin.push.db.DbTask;

// saves the endpoint (key 19) in the push database
public final class SetEndpointTask extends DbTask {
    private final PushConfigStore store;

    public SetEndpointTask(PushConfigStore store) {
        this.store = store;
    }

    @Override
    public void execute() {
        PushConfigStore.saveString(database, 19, CoreConstants.endpoint);
    }
}
