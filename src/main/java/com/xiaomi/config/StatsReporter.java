/*
 * Public entry points for statistics. initialize installs the config and the two callbacks on the
 * shared StatsManager and connects the manager's record maps to them, and when ez.b(context) holds
 * it starts the periodic upload jobs. reportEvent and reportPerf hand single records to the
 * manager's executor.
 */
package com.xiaomi.config;

import android.content.Context;
import android.os.Process;

import apkmanager.stringen.v1.H9fdfa14b;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.ez;
import com.xiaomi.message.EventRecord;
import com.xiaomi.message.PerfRecord;
import com.xiaomi.message.StatsConfig;
import com.xiaomi.pending.EventCallback;
import com.xiaomi.pending.PerfCallback;

public final class StatsReporter {

    public static void initialize(Context context, StatsConfig statsConfig, EventCallback eventCallback, PerfCallback perfCallback) {
        Logger.log(new StringBuilder(H9fdfa14b._se_v1("").intern()).append(Process.myPid()).append(H9fdfa14b._se_v1("").intern()).append(Thread.currentThread().getId()).toString());
        StatsManager statsManager = StatsManager.getInstance(context);
        statsManager.config = statsConfig;
        // Both callbacks must be non-null, because the next two lines call methods on them to
        // share the record maps.
        statsManager.eventCallback = eventCallback;
        statsManager.perfCallback = perfCallback;
        statsManager.eventCallback.setMessageMap(statsManager.eventRecords);
        statsManager.perfCallback.a(statsManager.perfRecords);
        // The upload jobs are registered only when this check passes; otherwise only the config
        // and callbacks are stored.
        if (ez.b(context)) {
            Logger.log("");
            StatsManager statsManager2 = StatsManager.getInstance(context);
            StatsManager.getInstance(statsManager2.context).uploadEvents();
            StatsManager.getInstance(statsManager2.context).uploadPerf();
        }
    }

    /**
     * A null record, or a config with events disabled, makes this a no-op; otherwise the record is
     * processed later on the executor thread rather than on the caller's.
     */
    public static void reportEvent(Context context, EventRecord eventRecord) {
        if (eventRecord != null) {
            StatsManager statsManager = StatsManager.getInstance(context);
            if (statsManager.getConfig().eventEnabled) {
                statsManager.executor.execute(new EventReportTask(statsManager, eventRecord));
            }
        }
    }

    public static void reportPerf(Context context, PerfRecord perfRecord) {
        if (perfRecord != null) {
            StatsManager statsManager = StatsManager.getInstance(context);
            if (statsManager.getConfig().perfEnabled) {
                statsManager.executor.execute(new PerfReportTask(statsManager, perfRecord));
            }
        }
    }
}
