/*
 * Runnable that passes one perf record and its manager to StatsManager.recordPerf when run, on
 * whatever thread executes it.
 */
package com.xiaomi.config;

import com.xiaomi.message.PerfRecord;

final class PerfReportTask implements Runnable {
    private final StatsManager manager;
    private final PerfRecord record;

    PerfReportTask(StatsManager manager, PerfRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public final void run() {
        StatsManager.recordPerf(this.manager, this.record);
    }
}
