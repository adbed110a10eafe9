package com.huawei.hms.scankit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsListener;
import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.Lock;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** R6-R9, R12, R13: reports from the scan API to the tracker, as the program's start joins them. */
@RunWith(RobolectricTestRunner.class)
public class ReportingTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static ReportManager original;
    private static final List<ReportManager> created = new ArrayList<>();

    static ReportManager freshReportManager() throws Exception {
        Constructor<ReportManager> ctor = ReportManager.class.getDeclaredConstructor();
        ctor.setAccessible(true);
        ReportManager manager = ctor.newInstance();
        Field instance = ReportManager.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        if (original == null) {
            original = (ReportManager) instance.get(null);
        }
        instance.set(null, manager);
        created.add(manager);
        return manager;
    }

    // each fresh manager's timer thread is stopped and the program's own manager put back
    @After
    public void restoreReportManager() throws Exception {
        for (ReportManager manager : created) {
            ((Timer) field(manager, "timer")).cancel();
        }
        created.clear();
        if (original != null) {
            Field instance = ReportManager.class.getDeclaredField("INSTANCE");
            instance.setAccessible(true);
            instance.set(null, original);
        }
    }

    static Object field(Object owner, String name) throws Exception {
        Field f = owner.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(owner);
    }

    private static void storeRoute(Context context, String url) {
        GrsListener listener = new GrsListener(context);
        String tag = new GrsBaseInfo().getGrsParasTag(false, true, context);
        listener.a().b(tag, "{\"\":{\"\":\"" + url + "\"}}");
        listener.a().b(tag + "time", String.valueOf(System.currentTimeMillis() + 60_000));
    }

    // the start hands the context to the holders of this part
    @Test
    public void startHandsOverTheContext() {
        assertSame(app, AppContext.getContext());
        assertSame(app, DynamicModuleInitializer.getContext());
        assertSame(app, ReportManager2.getInstance().context);
        String version = AppInfoUtils.getVersionName(app);
        assertEquals(version == null ? "" : version, AppContext.getAppVersion());
    }

    // R6: one event per result: the keys are hidden (""), so the entries collapse into one, the form name ""
    @Test
    public void scanResultReportIsQueued() throws Exception {
        ReportManager manager = freshReportManager();
        ScanResultReporter reporter = new ScanResultReporter(new Bundle(), "decodeWithBitmap");
        // time, request id and API name are put last, all under the hidden key
        assertEquals(Collections.singletonMap("", "decodeWithBitmap"), reporter.infoMap);
        reporter.getSdkLabel();
        HmsScan scan = new HmsScan("x", HmsScanBase.QRCODE_SCAN_TYPE, "x", HmsScan.URL_FORM, null, null, null, null);
        reporter.updateScanTypes(new HmsScan[] {scan, scan});
        assertEquals("", reporter.scanType);
        reporter.getVersionName();

        List<?> pending = (List<?>) field(manager, "pending");
        assertEquals(1, pending.size());
        assertEquals("", field(pending.get(0), "eventName"));
        assertEquals(Collections.singletonMap("", ""), field(pending.get(0), "params"));
        assertEquals(AppInfoCollector.defaultKey, reporter.scanType);
    }

    // R7 and R8: the Bundle's entries plus the collected app info (one hidden-key entry); no context: no event
    @Test
    public void apiCallReportKeepsBundleEntries() throws Exception {
        ReportManager manager = freshReportManager();
        EventReporter reporter = new EventReporter();
        assertTrue(reporter.isTrackingAllowed());
        // the collector's puts stop at the network operator (service "" is null): the last entry is ""
        assertEquals(Collections.singletonMap("", ""), reporter.infoMap);
        Bundle bundle = new Bundle();
        bundle.putString("apiName", "buildBitmap");
        bundle.putInt("result", -1010);
        reporter.readBundleValue(bundle);
        reporter.readBundleValue(null);

        List<?> pending = (List<?>) field(manager, "pending");
        assertEquals(1, pending.size());
        Map<String, String> expected = new LinkedHashMap<>();
        expected.put("", "");
        expected.put("apiName", "buildBitmap");
        expected.put("result", "-1010");
        assertEquals(expected, field(pending.get(0), "params"));
    }

    // R9: events wait (at most 100) until the route address is found; then the tracker starts and the lock is free
    @Test
    public void reportsWaitForTheRoute() throws Exception {
        ReportManager manager = freshReportManager();
        LinkedHashMap<String, String> event = new LinkedHashMap<>();
        event.put("count", "1");
        for (int i = 0; i < 101; i++) {
            manager.report("scan", event);
        }
        manager.tryInit();
        assertEquals(100, ((List<?>) field(manager, "pending")).size());
        assertFalse((Boolean) field(manager, "flushed"));

        RequestDispatcher.INSTANCE.dispatch(null);
        storeRoute(app, "https://collector.example.test/");
        for (int i = 0; i < 100 && field(manager, "pending") != null; i++) {
            manager.tryInit();
            Thread.sleep(20);
        }
        assertTrue((Boolean) field(manager, "flushed"));
        assertNull(field(manager, "pending"));
        EventTracker tracker = RequestDispatcher.INSTANCE.createTracker();
        assertNotNull(tracker);
        assertEquals("", tracker.name);
        assertSame(tracker.counter, Registry.getInstance().findHolder(""));
        // tryInit after the start leaves the lock free
        manager.tryInit();
        Lock lock = (Lock) field(manager, "lock");
        AtomicBoolean free = new AtomicBoolean();
        Thread other = new Thread(() -> {
            free.set(lock.tryLock());
            if (free.get()) {
                lock.unlock();
            }
        });
        other.start();
        other.join(5000);
        assertTrue(free.get());
    }

    // R12: the tracker gets copies of both settings; untrusted addresses are dropped; no context, no start
    @Test
    public void optionsBuilderStartsTracker() {
        RequestDispatcher.INSTANCE.dispatch(null);
        new ScanOptionsBuilder(null).setParam(0, "https://a.example.test").start();
        assertNull(RequestDispatcher.INSTANCE.createTracker());

        ScanOptionsBuilder builder = new ScanOptionsBuilder(app).setEnabled(true).setOptionFlag(true)
                .setParam(0, "https://a.example.test").setParam(1, "https://b.example.test").setParam(7, "x");
        builder.start();
        EventTracker tracker = RequestDispatcher.INSTANCE.createTracker();
        assertEquals("", tracker.name);
        assertTrue(tracker.counter.getFirst().isActive());
        assertTrue(tracker.counter.getSecond().getOptionSet().isEnabled());
        assertEquals("", tracker.counter.getFirst().getValue());
        assertEquals("", tracker.counter.getSecond().getValue());
        assertFalse(tracker.counter.getFirst() == builder.primaryParams);
    }

    // R13: name, source and map checks before an event goes to storage; per-scene look-ups of the settings
    @Test
    public void trackerChecksEvents() {
        EventTracker tracker = new EventTracker("kit");
        ParamSet primary = new ParamSet();
        primary.setValue("https://c.example.test");
        tracker.setPrimary(primary);
        ParamSet secondary = new ParamSet();
        secondary.setValue("https://d.example.test");
        tracker.setSecondary(secondary);
        // the hidden name "" gives the second settings; other names give none and the defaults
        assertEquals("https://d.example.test", EventStats.getValue("kit", ""));
        assertEquals("", EventStats.getValue("kit", "other"));
        assertEquals(7, EventStats.getMaxCount("kit", "other"));
        assertEquals(10, EventStats.getMaxRetry("nobody", ""));
        assertTrue(EventStats.isExpired("nobody", ""));
        tracker.setSecondary(null);
        assertNull(tracker.counter.getSecond());
        assertNull(EventStats.findEntry("kit", ""));

        // locked user: EventLogger drops everything before the tracker
        RequestDispatcher.INSTANCE.dispatch(tracker);
        assertFalse(UserUnlockChecker.instance.isUnlocked());
        EventLogger.log(1, "evt", new LinkedHashMap<String, String>());
        EventLogger.clear();
        // the first tracker handed over stays the logger's
        assertNotNull(EventLogger.getInstance());
    }
}
