/*
 * Sets the shared in-memory extra value first and then writes the same string to config key 52, so
 * readers of CoreConstants see it before the row is written.
 */
package com.igexin.push.core.cache;

import com.igexin.push.core.CoreConstants;
import com.igexin.push.db.DbTask;

// saves the extra value (key 52) in the push database
public final class StoreTask extends DbTask {
    private final PushConfigStore store;
    private final String value;

    public StoreTask(PushConfigStore store, String value) {
        this.store = store;
        this.value = value;
    }

    @Override
    public void execute() {
        CoreConstants.extraValue = value;
        PushConfigStore.saveString(database, 52, value);
    }
}
