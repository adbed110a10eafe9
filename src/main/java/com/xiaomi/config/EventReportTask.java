/*
 * Runnable that passes one event record and its manager to StatsManager.recordEvent when run, on
 * whatever thread executes it.
 */
package com.xiaomi.config;

import com.xiaomi.message.EventRecord;

final class EventReportTask implements Runnable {
    private final StatsManager manager;
    private final EventRecord record;

    EventReportTask(StatsManager manager, EventRecord record) {
        this.manager = manager;
        this.record = record;
    }

    @Override
    public final void run() {
        StatsManager.recordEvent(this.manager, this.record);
    }
}
