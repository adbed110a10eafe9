package com.igexin.push.core.cache;

import com.igexin.push.core.CoreConstants;
import com.igexin.push.db.DbTask;

// saves the time the push client stays enabled until (key 21) in the push database
public final class SyncTimeTask extends DbTask {
    private final PushConfigStore store;

    public SyncTimeTask(PushConfigStore store) {
        this.store = store;
    }

    @Override
    public void execute() {
        PushConfigStore.saveString(database, 21, String.valueOf(CoreConstants.enabledUntil));
    }
}
