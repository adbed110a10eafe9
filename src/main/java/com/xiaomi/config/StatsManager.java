/*
 * Caches event and perf records and decides when to send them. Records arrive through recordEvent
 * and recordPerf, which pass them to the callbacks StatsReporter installed and then either flush
 * at once or schedule a delayed check. The two record maps are shared with those callbacks, and
 * the counts read from them drive the flush decisions. uploadEvents and uploadPerf register
 * periodic jobs whose period comes from the current StatsConfig. Report tasks run one at a time on
 * a single-thread executor.
 */
package com.xiaomi.config;

import android.content.Context;

import apkmanager.stringen.v1.H9fdfa14b;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.push.am;
import com.xiaomi.push.an;
import com.xiaomi.push.ao;
import com.xiaomi.push.at;
import com.xiaomi.push.ReportUtils;
import com.xiaomi.push.ib;
import com.xiaomi.push.k;
import com.xiaomi.message.EventRecord;
import com.xiaomi.message.PerfRecord;
import com.xiaomi.message.StatsConfig;
import com.xiaomi.message.StatsRecord;
import com.xiaomi.pending.EventCallback;
import com.xiaomi.pending.PerfCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StatsManager {
    /**
     * This is volatile so double-checked locking in getInstance publishes a fully built manager;
     * the context passed on the first call is the one kept.
     */
    private static volatile StatsManager instance;
    /**
     * The delay in scheduler units for the follow-up check after a record is cached below the
     * flush threshold: 30 when ib.a() is true, otherwise 10.
     */
    static final int slop = ib.a() ? 30 : 10;
    public StatsConfig config;
    public String channel;
    public EventCallback eventCallback;
    public PerfCallback perfCallback;
    /**
     * Because this has one thread, report and flush tasks submitted here never run at the same
     * time as each other.
     */
    public ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * These maps are handed to the perf and event callbacks in StatsReporter.initialize, so the
     * callbacks fill them and the count methods here read them.
     */
    HashMap<String, HashMap<String, StatsRecord>> perfRecords = new HashMap<>();
    HashMap<String, ArrayList<StatsRecord>> eventRecords = new HashMap<>();
    public Context context;

    private StatsManager(Context context) {
        this.context = context;
    }

    public static StatsManager getInstance(Context context) {
        if (instance == null) {
            synchronized (StatsManager.class) {
                if (instance == null) {
                    instance = new StatsManager(context);
                }
            }
        }
        return instance;
    }

    // Flushes once ten events are cached, otherwise schedules a delayed check.
    static void recordEvent(StatsManager manager, EventRecord eventRecord) {
        // With no event callback installed, the record is silently dropped and nothing is
        // scheduled.
        EventCallback callback = manager.eventCallback;
        if (callback != null) {
            callback.addMessage(eventRecord);
            if (manager.eventCount() >= 10) {
                manager.flushEvents();
                // After a flush, the job helper is called with a fixed key and the method returns,
                // so no delayed check is scheduled.
                k.a(manager.context).a(H9fdfa14b._se_v1("").intern());
                return;
            }
            manager.schedule(new DataUploadTask(manager), slop);
        }
    }

    // Flushes once the cached perf total reaches ten, otherwise schedules a delayed check.
    static void recordPerf(StatsManager manager, PerfRecord perfRecord) {
        PerfCallback callback = manager.perfCallback;
        if (callback != null) {
            callback.a(perfRecord);
            // The threshold applies to summed values, not to a count of records; for example, two
            // records with values 4 and 7 give 11 and trigger a flush.
            if (manager.perfCount() >= 10) {
                manager.flushPerf();
                k.a(manager.context).a(H9fdfa14b._se_v1("").intern());
                return;
            }
            manager.schedule(new PerfUploadTask(manager), slop);
        }
    }

    final void schedule(k.a task, int delay) {
        k.a(this.context).a(task, delay);
    }

    /**
     * Any exception, including one thrown because no event callback is set, is logged with its
     * message and not rethrown.
     */
    final void flushEvents() {
        try {
            this.eventCallback.sendAll();
        } catch (Exception e) {
            Logger.warn(new StringBuilder(H9fdfa14b._se_v1("").intern()).append(e.getMessage()).toString());
        }
    }

    final void flushPerf() {
        try {
            this.perfCallback.b();
        } catch (Exception e) {
            Logger.warn(new StringBuilder(H9fdfa14b._se_v1("").intern()).append(e.getMessage()).toString());
        }
    }

    /**
     * Adds up the list sizes under every key; a null list counts as zero, so two keys holding 3
     * and 4 records give 7.
     */
    final int eventCount() {
        HashMap<String, ArrayList<StatsRecord>> map = this.eventRecords;
        int size = 0;
        if (map != null) {
            for (String key : map.keySet()) {
                ArrayList<StatsRecord> arrayList = this.eventRecords.get(key);
                size += arrayList != null ? arrayList.size() : 0;
            }
        }
        return size;
    }

    /**
     * Only PerfRecord entries count. Each adds its value, narrowed to int, so a record left at the
     * default value of -1 lowers the total by one.
     */
    final int perfCount() {
        HashMap<String, HashMap<String, StatsRecord>> map = this.perfRecords;
        int total = 0;
        if (map != null) {
            for (String key : map.keySet()) {
                HashMap<String, StatsRecord> records = this.perfRecords.get(key);
                if (records != null) {
                    for (String recordKey : records.keySet()) {
                        StatsRecord statsRecord = records.get(recordKey);
                        if (statsRecord instanceof PerfRecord) {
                            total = (int) (total + ((PerfRecord) statsRecord).value);
                        }
                    }
                }
            }
        }
        return total;
    }

    /**
     * If no config has been set, this builds a default one: enabled, with the app's package name,
     * a 1 MiB file limit, events and perf off, and both intervals at 86400 seconds. With that
     * default, reportEvent and reportPerf do nothing until initialize sets a config.
     */
    public final synchronized StatsConfig getConfig() {
        if (this.config == null) {
            Context context = this.context;
            StatsConfig.Builder builder = new StatsConfig.Builder().setEnabled(true);
            builder.packageName = ReportUtils.getPackageName(context);
            builder.maxFileSize = 1048576L;
            StatsConfig.Builder eventBuilder = builder.setEventEnabled(false);
            eventBuilder.eventInterval = 86400L;
            StatsConfig.Builder perfBuilder = eventBuilder.setPerfEnabled(false);
            perfBuilder.perfInterval = 86400L;
            this.config = perfBuilder.build(context);
        }
        return this.config;
    }

    /**
     * Fills every field except type with fixed values, the current time, the context's package
     * name and the current channel as the session id; str becomes the detail.
     */
    public final EventRecord createEvent(String str) {
        EventRecord eventRecord = new EventRecord();
        eventRecord.detail = str;
        eventRecord.timestamp = System.currentTimeMillis();
        eventRecord.code = 5001;
        eventRecord.event = am.a(6);
        eventRecord.category = 1000;
        eventRecord.appVersionCode = 1001;
        eventRecord.appPackage = H9fdfa14b._se_v1("").intern();
        eventRecord.appVersionName = this.context.getPackageName();
        eventRecord.sessionId = this.channel;
        return eventRecord;
    }

    public final void uploadEvents() {
        if (!getInstance(this.context).getConfig().eventEnabled) {
            return;
        }
        an periodicJob = new an(this.context);
        // The interval is in seconds and never below 1800, so a configured 600 becomes 1800, which
        // the check below turns into 1,800,000 ms.
        int interval = Math.max((int) getInstance(this.context).getConfig().eventInterval, 1800);
        long lastUpload = at.a(this.context).a(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern());
        long elapsed = System.currentTimeMillis() - lastUpload;
        // If the stored last-upload time is older than one interval, a one-off EventUploadJob is
        // scheduled to run soon, so there is no wait for the first periodic run.
        if (elapsed > interval * 1000) {
            k.a(this.context).a(new EventUploadJob(this, periodicJob), 10);
        }
        // Registration is serialized on the class. When registering returns false, the helper is
        // called with a fixed key and registration is tried once more.
        synchronized (StatsManager.class) {
            if (!k.a(this.context).a(periodicJob, interval, 0)) {
                k.a(this.context).a(H9fdfa14b._se_v1("").intern());
                k.a(this.context).a(periodicJob, interval, 0);
            }
        }
    }

    public final void uploadPerf() {
        if (!getInstance(this.context).getConfig().perfEnabled) {
            return;
        }
        ao periodicJob = new ao(this.context);
        int interval = Math.max((int) getInstance(this.context).getConfig().perfInterval, 1800);
        long lastUpload = at.a(this.context).a(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern());
        long elapsed = System.currentTimeMillis() - lastUpload;
        // This mirrors uploadEvents but uses the perf interval, a separate stored timestamp, and a
        // start delay of 15.
        if (elapsed > interval * 1000) {
            k.a(this.context).a(new PerfUploadJob(this, periodicJob), 15);
        }
        synchronized (StatsManager.class) {
            if (!k.a(this.context).a(periodicJob, interval, 0)) {
                k.a(this.context).a(H9fdfa14b._se_v1("").intern());
                k.a(this.context).a(periodicJob, interval, 0);
            }
        }
    }
}
