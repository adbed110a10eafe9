/*
 * Job wrapper whose run submits the wrapped an job to the manager's executor instead of running it
 * on the calling thread. a() returns this class's name.
 */
package com.xiaomi.config;

import com.xiaomi.push.an;
import com.xiaomi.push.k;

/** Runs the periodic upload job once, on the manager's executor. */
final class EventUploadJob extends k.a {
    private final StatsManager manager;
    private final an job;

    EventUploadJob(StatsManager manager, an job) {
        this.manager = manager;
        this.job = job;
    }

    @Override
    public final String a() {
        return getClass().getName();
    }

    @Override
    public final void run() {
        this.manager.executor.execute(this.job);
    }
}
