package com.igexin.push.core.cache;

import com.igexin.push.core.CoreConstants;
import com.igexin.push.db.DbTask;

// saves the device token (key 51) in the push database
public final class SetDeviceTokenTask extends DbTask {
    private final PushConfigStore store;

    public SetDeviceTokenTask(PushConfigStore store) {
        this.store = store;
    }

    @Override
    public void execute() {
        PushConfigStore.saveString(database, 51, CoreConstants.deviceToken);
    }
}
