/*
 * Sets the shared in-memory device id first and then writes the same string to config key 3, so
 * code reading CoreConstants sees the new id before the row is written.
 */
package com.igexin.push.core.cache;

import com.igexin.push.core.CoreConstants;
import com.igexin.push.db.DbTask;

// saves the device id (key 3) in the push database
public final class SessionTask extends DbTask {
    private final PushConfigStore store;
    private final String value;

    public SessionTask(PushConfigStore store, String value) {
        this.store = store;
        this.value = value;
    }

    @Override
    public void execute() {
        CoreConstants.deviceId = value;
        PushConfigStore.saveString(database, 3, value);
    }
}
