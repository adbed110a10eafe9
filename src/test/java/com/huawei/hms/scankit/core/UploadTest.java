package com.huawei.hms.scankit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.chavesgu.scan.stubs.EventCollector;
import com.huawei.hms.scankit.p.la;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** R15-R17: loading and batching stored events, the upload body, sending. */
@RunWith(RobolectricTestRunner.class)
public class UploadTest {
    private final Context app = RuntimeEnvironment.getApplication();

    private static ScanLogEntry entry(String type, String timestamp, String extra) {
        ScanLogEntry e = new ScanLogEntry();
        e.setAppId(type);
        e.setPackageName(timestamp);
        e.setExtraJson(extra);
        return e;
    }

    // R15: nothing stored under the hidden names; the two stores merge by key, keys of either side kept
    @Test
    public void loadAndMergeStoredEvents() {
        assertTrue(PreferenceLoader.loadItems(app, "kit", "").isEmpty());
        assertTrue(PreferenceLoader.loadItems(app, "kit", "evt").isEmpty());
        assertNull(PreferenceLoader.loadAll(null, "x"));

        ScanLogEntry a = entry("", "1", "{}");
        ScanLogEntry b = entry("", "2", "{}");
        ScanLogEntry c = entry("", "3", "{}");
        Map<String, List<ScanLogEntry>> first = new HashMap<>();
        first.put("k1", new ArrayList<>(Collections.singletonList(a)));
        first.put("k2", new ArrayList<>(Collections.singletonList(b)));
        Map<String, List<ScanLogEntry>> second = new HashMap<>();
        second.put("k1", new ArrayList<>(Collections.singletonList(c)));
        second.put("k3", new ArrayList<>(Collections.singletonList(b)));
        Map<String, List<ScanLogEntry>> merged = PreferenceLoader.merge(first, second);
        assertEquals(Arrays.asList(a, c), merged.get("k1"));
        assertEquals(Collections.singletonList(b), merged.get("k2"));
        assertEquals(Collections.singletonList(b), merged.get("k3"));
        assertEquals(second, PreferenceLoader.merge(null, second));
        assertTrue(PreferenceLoader.merge(new HashMap<>(), new HashMap<>()).isEmpty());
    }

    // R15/R16: a batch whose upload key cannot be read (asset "") builds no body, so nothing is queued
    @Test
    public void batchWithoutUploadKeyBuildsNothing() {
        List<ScanLogEntry> entries = Arrays.asList(entry("", String.valueOf(System.currentTimeMillis()), "{}"));
        assertNull(ResultBuilder.buildResult(entries, "", "", "app", "id"));
        assertFalse(new EventUploader("", "", "app", entries, "id").upload());
        new EventBatcher(entries, "", "", "app").flush();
        assertTrue(ScanChecks.isTimestampStale(entries.get(0).getPackageName(), System.currentTimeMillis()
                + 8 * 86400000L, EventStats.getMaxCount("", "") * 86400000L));
    }

    // R16: the body needs items, header, body and footer; its charset "" ends it with no body; entries without
    // extra JSON keep their other fields (and their encrypted form goes on to the device id's cipher)
    @Test
    public void payloadNeedsAllPartsAndCharset() throws Exception {
        K payload = new K("00112233445566778899aabbccddeeff");
        assertNull(payload.a());
        payload.a(Collections.singletonList(entry("t", "1", "{\"n\":1}")));
        assertNull(payload.a());
        AuthRequest header = RequestFactory.createAuthRequest("id", "5", "ins", "dev");
        header.setSignature("sig");
        payload.a(header);
        payload.a(new MetaResult());
        la footer = new la();
        footer.a = "s";
        payload.a(footer);
        payload.a("{\"x\":1}");
        assertNull(payload.a());
        // hidden keys: each object keeps its last entry
        assertEquals("sig", header.toJson().get(""));
        assertEquals(1, entry("t", "1", "{\"n\":1}").toJson().length());
        assertNotNull(entry("t", "1", "").toJson());
        assertThrows(LinkageError.class, () -> entry("t", "1", "").toEncryptedJson());
    }

    // R17: the transport posts to the collector and returns its code; no address -100, TLS set-up -101, the
    // hidden request method -102 (so the upload task never reaches the collector)
    @Test
    public void transportSendsToCollector() throws Exception {
        try (EventCollector collector = new EventCollector()) {
            Map<String, String> headers = new HashMap<>();
            headers.put("X-Batch", "7");
            byte[] body = "{\"e\":1}".getBytes(StandardCharsets.UTF_8);
            HttpResponse ok = HttpTransport.sendRequest(collector.url("/events"), body, headers, "POST");
            assertEquals(200, ok.getResponseCode());
            assertEquals(1, collector.getRequests().size());
            EventCollector.Request request = collector.getRequests().get(0);
            assertEquals("POST", request.method);
            assertEquals("/events", request.path);
            assertEquals("7", request.headers.get("x-batch"));
            assertTrue(Arrays.equals(body, request.body));

            collector.setStatus(503);
            assertEquals(503, HttpTransport.sendRequest(collector.url("/events"), body, null, "POST")
                    .getResponseCode());
            assertEquals(-100, HttpTransport.sendRequest("", body, null, "POST").getResponseCode());
            assertEquals(-101, HttpTransport.sendRequest("https://127.0.0.1:1/x", body, null, "POST")
                    .getResponseCode());
            assertEquals(-102, HttpTransport.sendRequest(collector.url("/events"), body, null, "")
                    .getResponseCode());

            new UploadTask(body, collector.url("/events"), "", "", "app", new ArrayList<ScanLogEntry>()).run();
            assertEquals(2, collector.getRequests().size());
        }
    }

    // R30: tasks run on the queue's worker; a failing task does not stop the queue
    @Test
    public void taskQueueRunsInOrder() throws Exception {
        List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        CountDownLatch done = new CountDownLatch(1);
        TaskExecutor queue = new TaskExecutor();
        queue.execute(() -> order.add(1));
        queue.execute(() -> {
            throw new IllegalStateException("boom");
        });
        queue.execute(() -> {
            order.add(2);
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals(Arrays.asList(1, 2), order);
        queue.executor.shutdown();
        assertTrue(queue.executor.awaitTermination(5, TimeUnit.SECONDS));
    }
}
