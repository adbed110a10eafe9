/*
 * Exercises the stats pipeline: StatsReporter.initialize wires a StatsConfig, a
 * PendingMessageStore for events and a StatCacheManager for perf records into the StatsManager
 * singleton. Reports are queued on the manager's executor, and once a count of ten is reached the
 * records are flushed into cache files under the external files folder. setUp saves the callbacks
 * the first manager started with, shuts down the executor behind k's instance, clears the static
 * singletons, and starts a StatsCollector whose lines() the tests check; tearDown stops both
 * again. Helpers read private fields by reflection, poll the jobs map for scheduled work, and
 * drain the manager's executor.
 */
package com.xiaomi.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.text.format.Formatter;

import com.xiaomi.message.EventRecord;
import com.xiaomi.message.PerfRecord;
import com.xiaomi.message.StatsConfig;
import com.xiaomi.pending.PendingMessageStore;
import com.xiaomi.pending.StatCacheManager;
import com.xiaomi.push.StatsCollector;
import com.xiaomi.push.at;
import com.xiaomi.push.k;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.RandomAccessFile;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StatsPipelineTest {
    private Application app;
    private StatsCollector collector;
    /**
     * Captured from the manager that exists before the singletons are reset, so the first test can
     * check what the start-up callbacks were bound to.
     */
    private Object startEventCallback;
    private Object startPerfCallback;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        startEventCallback = StatsManager.getInstance(app).eventCallback;
        startPerfCallback = StatsManager.getInstance(app).perfCallback;
        // The old executor is shut down and awaited before the static instances are nulled, so
        // none of its threads outlive the reset.
        stopScheduler();
        setStatic(StatsManager.class, "instance", null);
        setStatic(at.class, "instance", null);
        collector = StatsCollector.start();
    }

    @After
    public void tearDown() throws Exception {
        // Shut down after each test too, since tests schedule jobs on it.
        stopScheduler();
        collector.stop();
    }

    /**
     * Sets a private static field by name; setUp uses it to drop singletons.
     */
    private static void setStatic(Class<?> c, String name, Object value) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        f.set(null, value);
    }

    /**
     * getDeclaredField searches only the object's own class, so a field inherited from a
     * superclass would not be found.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /**
     * If an instance exists, shutdownNow interrupts its executor, and the test fails unless it
     * ends within 5 s; the field is cleared in either case.
     */
    private void stopScheduler() throws Exception {
        Field f = k.class.getDeclaredField("instance");
        f.setAccessible(true);
        Object scheduler = f.get(null);
        if (scheduler != null) {
            ScheduledThreadPoolExecutor executor = (ScheduledThreadPoolExecutor) field(scheduler, "executor");
            executor.shutdownNow();
            assertTrue(executor.awaitTermination(5, TimeUnit.SECONDS));
        }
        f.set(null, null);
    }

    @SuppressWarnings("unchecked")
    private Future<?> heldJob(String id) throws Exception {
        // The cast assumes the "jobs" field is a map from id to Future; a missing id gives null.
        return ((Map<String, Future<?>>) field(k.a(app), "jobs")).get(id);
    }

    /** The job held under the id, once its scheduling has run. */
    private Future<?> awaitJob(String id) throws Exception {
        Future<?> job = heldJob(id);
        // Polls up to 100 times, 50 ms apart (about 5 s); returns null if no job is held by then.
        for (int i = 0; i < 100 && job == null; i++) {
            Thread.sleep(50);
            job = heldJob(id);
        }
        return job;
    }

    private void drain(StatsManager manager) throws Exception {
        // Submits an empty task and waits up to 5 s for it; the tests call this after reporting,
        // before reading counts.
        manager.executor.submit(() -> { }).get(5, TimeUnit.SECONDS);
    }

    /** Initializes with the start's callbacks, in a process that schedules no uploads. */
    private StatsManager initOutsideMainProcess(StatsConfig config) {
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.emptyList());
        StatsReporter.initialize(app, config, new PendingMessageStore(app), new StatCacheManager(app));
        return StatsManager.getInstance(app);
    }

    /**
     * Turns events and perf on; every other field keeps the builder's fallbacks checked in
     * configDefaultsAndBuilder.
     */
    private StatsConfig enabled() {
        return new StatsConfig.Builder().setEventEnabled(true).setPerfEnabled(true).build(app);
    }

    /**
     * The tests create and inspect cache files directly in this folder.
     */
    private File root() {
        return app.getExternalFilesDir("");
    }

    // U14, U19, U18: the start joins both caches of this app and schedules the uploads; the perf job runs at once,
    // stores its time and (every cache folder name being "") empties the files folder.
    @Test
    public void startJoinsCachesAndRunsPeriodicUpload() throws Exception {
        // Before initialize, both start-up callbacks are bound to the application context.
        assertEquals(app, field(startEventCallback, "context"));
        assertEquals(app, field(startPerfCallback, "context"));
        // A stray file is planted so that the perf job's emptying of the folder can be seen.
        File stale = new File(root(), "stale");
        assertTrue(root().isDirectory() || root().mkdirs());
        assertTrue(stale.createNewFile());

        StatsReporter.initialize(app, enabled(), new PendingMessageStore(app), new StatCacheManager(app));

        StatsManager manager = StatsManager.getInstance(app);
        assertTrue(manager.getConfig().eventEnabled && manager.getConfig().perfEnabled);
        assertTrue(manager.eventCallback instanceof PendingMessageStore);
        assertTrue(manager.perfCallback instanceof StatCacheManager);
        assertEquals(manager.eventRecords, field(manager.eventCallback, "messageMap"));
        assertEquals(manager.perfRecords, field(manager.perfCallback, "entries"));
        // The event job is held but not done, as a periodic job stays.
        assertFalse(awaitJob(EventUploadJob.class.getName()).isDone());
        Future<?> perf = awaitJob(PerfUploadJob.class.getName());
        // events and perf share the stored time (key ""): if the event side's periodic run stores it first,
        // no perf one-shot is due
        assertTrue(perf == null ? at.a(app).a("", "") > 0L : !perf.isDone());
        // Waits up to about 5 s for at.a(app).a("", "") to turn non-zero.
        for (int i = 0; i < 100 && at.a(app).a("", "") == 0L; i++) {
            Thread.sleep(50);
        }
        assertTrue(at.a(app).a("", "") > 0L);
        assertFalse(stale.exists());
        // Start-up emits nothing to the collector.
        assertTrue(collector.lines().isEmpty());
    }

    // U19: an upload within the interval schedules no one-shot job; a disabled config schedules nothing.
    @Test
    public void recentUploadOrDisabledConfigSchedulesNoOneShot() throws Exception {
        // Storing the current time first makes the last upload count as recent.
        at.a(app).a("", "", System.currentTimeMillis());
        StatsManager manager = initOutsideMainProcess(enabled());
        manager.uploadEvents();
        assertNull(heldJob(EventUploadJob.class.getName()));
        assertFalse(awaitJob("").isDone());

        k.a(app).a("");
        // A builder with nothing set gives the default config, with perf off.
        manager.config = new StatsConfig.Builder().build(app);
        at.a(app).a("", "", 0L);
        manager.uploadPerf();
        assertNull(heldJob(PerfUploadJob.class.getName()));
        assertNull(heldJob(""));
    }

    // U15, U17: events wait with a delayed check; the tenth flushes them into the type's cache file
    // (opened with mode "", so the records are dropped) and cancels the check.
    @Test
    public void tenthEventFlushesToCacheFile() throws Exception {
        StatsManager manager = initOutsideMainProcess(enabled());
        // Nine events stay below the flush count of ten, so all nine are still held.
        for (int i = 0; i < 9; i++) {
            StatsReporter.reportEvent(app, manager.createEvent("e" + i));
        }
        drain(manager);
        assertEquals(9, manager.eventCount());
        assertFalse(awaitJob("").isDone());

        // The tenth reaches the count, flushes the held events and cancels the delayed check.
        StatsReporter.reportEvent(app, manager.createEvent("e9"));
        drain(manager);
        assertEquals(0, manager.eventCount());
        assertNull(heldJob(""));
        File cache = new File(root(), "0" + "0");
        assertTrue(cache.isFile());
        assertEquals(0L, cache.length());
    }

    // U15, U16: with the default config (events and perf off) nothing is recorded.
    @Test
    public void defaultConfigRecordsNothing() throws Exception {
        // A null config keeps the defaults, with both events and perf off.
        StatsManager manager = initOutsideMainProcess(null);
        StatsReporter.reportEvent(app, manager.createEvent("x"));
        PerfRecord perf = new PerfRecord();
        // A value of 20 would pass the flush total of ten if it were recorded, yet nothing is
        // counted.
        perf.value = 20;
        StatsReporter.reportPerf(app, perf);
        drain(manager);
        assertEquals(0, manager.eventCount());
        assertEquals(0, manager.perfCount());
        assertNull(heldJob(""));
    }

    // U16, U18: perf records of one key add up; a total of ten flushes the group into "<category><package>0".
    @Test
    public void perfTotalOfTenFlushesGroup() throws Exception {
        StatsManager manager = initOutsideMainProcess(enabled());
        // Worked case: 4 leaves perfCount at 4 in the one group "3p"; then 6 brings the total to
        // 10, which flushes the group into "3p0" and empties the map.
        StatsReporter.reportPerf(app, perf(4, 100));
        drain(manager);
        assertEquals(4, manager.perfCount());
        assertEquals(1, manager.perfRecords.get("3p").size());
        assertFalse(awaitJob("").isDone());

        StatsReporter.reportPerf(app, perf(6, 50));
        drain(manager);
        assertEquals(0, manager.perfCount());
        assertTrue(manager.perfRecords.isEmpty());
        assertTrue(new File(root(), "3p0").isFile());
        assertNull(heldJob(""));
    }

    /**
     * Category 3 and package "p" place every record of the test under the same key, "3p".
     */
    private static PerfRecord perf(long value, long time) {
        PerfRecord record = new PerfRecord();
        record.category = 3;
        record.appPackage = "p";
        record.type = 7;
        record.value = value;
        record.time = time;
        return record;
    }

    // U17, U18, U20: an oversize event file is reported by an internal event and deleted; smaller files
    // and perf files are deleted unread.
    @Test
    public void cachedFilesAreSentOrDropped() throws Exception {
        StatsManager manager = initOutsideMainProcess(enabled());
        assertTrue(root().isDirectory() || root().mkdirs());
        File big = new File(root(), "big");
        try (RandomAccessFile raf = new RandomAccessFile(big, "rw")) {
            // setLength makes the file 5242881 bytes, one byte over 5242880, without writing any
            // data.
            raf.setLength(5242881L);
        }
        File small = new File(root(), "small");
        assertTrue(small.createNewFile());

        // Every file in the root folder is handled in one call, whether it is sent or dropped.
        manager.eventCallback.processCachedFiles();

        assertFalse(big.exists());
        assertFalse(small.exists());
        // The expected detail is the file name followed by its size as Formatter formats it.
        String detail = "big" + Formatter.formatFileSize(app, 5242881L);
        assertEquals(Collections.singletonList("{\"\":\"" + detail + "\"}"), collector.lines());

        File perfFile = new File(root(), "3p0");
        assertTrue(perfFile.createNewFile());
        // The perf callback deletes the perf file without emitting anything, so the collector
        // still holds just one line.
        manager.perfCallback.a();
        assertFalse(perfFile.exists());
        assertEquals(1, collector.lines().size());
    }

    // U20: the internal event.
    @Test
    public void createEventFillsInternalEvent() {
        StatsManager manager = StatsManager.getInstance(app);
        // The channel is expected back as the event's sessionId.
        manager.channel = "ch";
        EventRecord event = manager.createEvent("d");
        assertEquals(5001, event.code);
        assertEquals(1000, event.category);
        assertEquals(1001, event.appVersionCode);
        assertEquals(6, event.event.length());
        assertEquals("", event.appPackage);
        assertEquals(app.getPackageName(), event.appVersionName);
        assertEquals("ch", event.sessionId);
        // The timestamp must fall within the last minute.
        assertTrue(System.currentTimeMillis() - event.timestamp < 60000L);
        assertEquals("{\"\":\"d\"}", event.toJsonString());
    }

    // U21: the default config and the builder's fallbacks.
    @Test
    public void configDefaultsAndBuilder() {
        StatsConfig defaults = StatsManager.getInstance(app).getConfig();
        assertTrue(defaults.enabled);
        assertFalse(defaults.eventEnabled || defaults.perfEnabled || defaults.encryptEnabled);
        assertEquals(1048576L, defaults.maxFileSize);
        assertEquals(86400L, defaults.eventInterval);
        assertEquals(86400L, defaults.perfInterval);
        assertTrue(defaults.toString().contains(app.getPackageName()));

        // eventInterval is left unset, so it falls back to the default 86400, while perfInterval
        // takes the 60 set here.
        StatsConfig.Builder builder = new StatsConfig.Builder().setEnabled(false).setPerfEnabled(true);
        builder.packageName = "other";
        builder.maxFileSize = 10;
        builder.perfInterval = 60;
        StatsConfig config = builder.build(app);
        assertFalse(config.enabled);
        assertFalse(config.eventEnabled);
        assertTrue(config.perfEnabled);
        assertEquals(10L, config.maxFileSize);
        assertEquals(86400L, config.eventInterval);
        assertEquals(60L, config.perfInterval);
        assertTrue(config.toString().contains("other"));
    }
}
