package com.huawei.hms.scankit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;

import com.chavesgu.scan.R;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.cache.GrsListener;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** R10, R11, R14: session analytics, message-driven reports and event storage. */
@RunWith(RobolectricTestRunner.class)
public class AnalyticsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void freshAnalytics() {
        AnalyticsManager.INSTANCE = new AnalyticsManager();
        AnalyticsManager.lastReportTimes.clear();
    }

    private void storeRoute(String url) {
        GrsListener listener = new GrsListener(app);
        String tag = new GrsBaseInfo().getGrsParasTag(false, true, app);
        listener.a().b(tag, "{\"\":{\"\":\"" + url + "\"}}");
        listener.a().b(tag + "time", String.valueOf(System.currentTimeMillis() + 60_000));
    }

    // R10: without a route address no timing starts; with one the tracker starts and the call is counted
    @Test
    public void analyticsManagerCountsCalls() {
        AnalyticsManager manager = AnalyticsManager.getInstance();
        ReportInfo first = manager.createEvent(app, new Bundle());
        assertNull(first.getStartTime());
        manager.reportEvent(first);
        assertTrue(manager.eventStats.isEmpty());

        AnalyticsManager.INSTANCE = manager = new AnalyticsManager();
        RequestDispatcher.INSTANCE.dispatch(null);
        storeRoute("https://collector.example.test/");
        ReportInfo event = manager.createEvent(app, new Bundle()).setEventKey("decode").setResultCode("1");
        assertNotNull(event.getStartTime());
        assertNotNull(RequestDispatcher.INSTANCE.createTracker());
        manager.reportEvent(event);
        // count, failures and latency share the hidden key: one entry, at least count 1 + failure 1
        Map<String, Long> stats = manager.eventStats.get("decode");
        assertEquals(Collections.singleton(""), stats.keySet());
        assertTrue(stats.get("") >= 2);
        // sending stops at the network operator (service "" is null): nothing is marked as sent
        assertEquals(Long.valueOf(0L), AnalyticsManager.lastReportTimes.get("decode"));
        assertTrue(manager.firstReport);
        assertFalse(manager.checkServiceAvailable(app));
        // a system app's analytics service with reporting on is available
        android.content.pm.PackageInfo system = new android.content.pm.PackageInfo();
        system.packageName = "com.example.analytics";
        system.applicationInfo = new android.content.pm.ApplicationInfo();
        system.applicationInfo.packageName = system.packageName;
        system.applicationInfo.flags = android.content.pm.ApplicationInfo.FLAG_SYSTEM;
        android.content.pm.ResolveInfo resolved = new android.content.pm.ResolveInfo();
        resolved.serviceInfo = new android.content.pm.ServiceInfo();
        resolved.serviceInfo.packageName = system.packageName;
        resolved.serviceInfo.name = "Analytics";
        resolved.serviceInfo.applicationInfo = system.applicationInfo;
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).installPackage(system);
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).addResolveInfoForIntent(new android.content.Intent(""), resolved);
        assertTrue(manager.checkServiceAvailable(app));
    }

    // R10: timers per tag, with a session id while one runs
    @Test
    public void timersStartAndStop() {
        AnalyticsManager manager = AnalyticsManager.getInstance();
        manager.startTimer("scan");
        manager.startTimer("scan");
        assertNotNull(manager.sessionId);
        assertEquals(1, AnalyticsManager.timers.size());
        manager.stopTimer("scan");
        assertNull(manager.sessionId);
        assertTrue(AnalyticsManager.timers.isEmpty());
        assertFalse(ScanReporter.instance.startScan(app, Collections.<String>emptyList()));
    }

    // R11: start/stop messages of the thread; both timed reports use the hidden key, so the second replaces the first
    @Test
    public void messageThreadReportsTheLastStarted() throws Exception {
        storeRoute("https://collector.example.test/");
        Ka thread = new Ka(app);
        thread.start();
        for (int i = 0; i < 200 && thread.b == null; i++) {
            Thread.sleep(10);
        }
        send(thread, R.interpolator.btn_radio_to_on_mtrl_animation_interpolator_0, "primary");
        send(thread, R.interpolator.btn_checkbox_unchecked_mtrl_animation_interpolator_1, "secondary");
        send(thread, R.interpolator.fast_out_slow_in, null);
        send(thread, R.interpolator.btn_radio_to_off_mtrl_animation_interpolator_0, null);
        send(thread, R.interpolator.btn_checkbox_unchecked_mtrl_animation_interpolator_0, null);
        thread.join(10_000);
        assertFalse(thread.isAlive());
        Map<String, Map<String, Long>> stats = AnalyticsManager.getInstance().eventStats;
        assertTrue(stats.containsKey("secondary"));
        assertFalse(stats.containsKey("primary"));
    }

    private static void send(Ka thread, int what, Object obj) {
        Message message = Message.obtain(thread.b, what, obj);
        thread.b.sendMessage(message);
    }

    // R14: events are due every 30 s per scene; the stored entry is encrypted, which stops at the cipher's
    // charset "" (class set-up error)
    @Test
    public void storageRulesAndCipherStop() throws Exception {
        EventTracker tracker = new EventTracker("store");
        ParamSet settings = new ParamSet();
        settings.setValue("https://collector.example.test/");
        tracker.setSecondary(settings);
        ReportManager2 storage = ReportManager2.getInstance();
        storage.reportIfDue("store", "");
        long first = settings.getLastTime();
        assertTrue(first > 0);
        storage.reportIfDue("store", "");
        assertEquals(first, settings.getLastTime());

        EventReportTask task = new EventReportTask("evt", new JSONObject("{\"n\":1}"), "store", "", 1000L);
        assertEquals("1000", task.timestamp);
        assertThrows(LinkageError.class, task::run);
    }
}
