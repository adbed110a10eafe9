/*
 * Converts CoreConstants.pollInterval to decimal text when the task runs and writes it to config
 * key 8, so the value stored is the one current at execution.
 */
package com.igexin.push.core.cache;

import com.igexin.push.core.CoreConstants;
import com.igexin.push.db.DbTask;

// saves the poll interval (key 8) in the push database
public final class SetPollIntervalTask extends DbTask {
    private final PushConfigStore store;

    public SetPollIntervalTask(PushConfigStore store) {
        this.store = store;
    }

    @Override
    public void execute() {
        PushConfigStore.saveString(database, 8, String.valueOf(CoreConstants.pollInterval));
    }
}
