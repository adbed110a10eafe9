/*
 * Periodic job that, when the stats manager holds a perf callback, calls it and then records the
 * current time through the at preferences store. The k scheduler uses the string from a() as this
 * job's id, so only one job with that id is held at a time.
 */
package com.xiaomi.push;

import android.content.Context;

import apkmanager.stringen.v1.H9fdfa14b;

import com.xiaomi.config.StatsManager;
import com.xiaomi.pending.PerfCallback;

/** Periodic job: sends the cached perf files and stores the time of the upload. */
public final class ao extends k.a {
    private final Context context;

    public ao(Context context) {
        this.context = context;
    }

    @Override
    public final String a() {
        return H9fdfa14b._se_v1("").intern();
    }

    @Override
    public final void run() {
        PerfCallback callback = StatsManager.getInstance(this.context).perfCallback;
        // When no callback is registered, nothing runs and no time is recorded, so the stored time
        // only moves after a callback has run.
        if (callback != null) {
            callback.a();
            at.a(this.context).a(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern(), System.currentTimeMillis());
        }
    }
}
