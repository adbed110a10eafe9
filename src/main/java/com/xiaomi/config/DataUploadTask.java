/*
 * A delayed check that StatsManager schedules after caching an event. When it fires, it queues an
 * EventFlushRunnable on the manager's single-thread executor, but only if any cached events
 * remain.
 */
package com.xiaomi.config;

import apkmanager.stringen.v1.H9fdfa14b;

import com.xiaomi.push.k;

final class DataUploadTask extends k.a {
    final StatsManager manager;

    DataUploadTask(StatsManager statsManager) {
        this.manager = statsManager;
    }

    @Override // com.xiaomi.push.k.a
    public final String a() {
        return H9fdfa14b._se_v1("").intern();
    }

    @Override
    public final void run() {
        if (this.manager.eventCount() > 0) {
            this.manager.executor.execute(new EventFlushRunnable(this));
        }
    }
}
