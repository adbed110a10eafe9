/*
 * Job wrapper whose run submits the wrapped ao job to the manager's executor instead of running it
 * on the calling thread. a() returns this class's name.
 */
package com.xiaomi.config;

import com.xiaomi.push.ao;
import com.xiaomi.push.k;

/** Runs the periodic upload job once, on the manager's executor. */
final class PerfUploadJob extends k.a {
    private final StatsManager manager;
    private final ao job;

    PerfUploadJob(StatsManager manager, ao job) {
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
