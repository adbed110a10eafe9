package com.igexin.push.core.cache;

import com.igexin.push.core.CoreConstants;
import com.igexin.push.db.DbTask;

// saves the BI upload time (key 12, loaded into reportInterval) in the push database
public final class DbUploadCallback extends DbTask {
    private final PushConfigStore store;

    public DbUploadCallback(PushConfigStore store) {
        this.store = store;
    }

    @Override
    public void execute() {
        PushConfigStore.saveString(database, 12, String.valueOf(CoreConstants.reportInterval));
    }
}
