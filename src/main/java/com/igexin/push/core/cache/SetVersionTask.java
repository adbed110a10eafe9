package com.igexin.push.core.cache;

import com.igexin.push.core.CoreConstants;
import com.igexin.push.db.DbTask;

// saves the config version (key 16) in the push database
public final class SetVersionTask extends DbTask {
    private final PushConfigStore store;

    public SetVersionTask(PushConfigStore store) {
        this.store = store;
    }

    @Override
    public void execute() {
        PushConfigStore.saveString(database, 16, String.valueOf(CoreConstants.configVersion));
    }
}
