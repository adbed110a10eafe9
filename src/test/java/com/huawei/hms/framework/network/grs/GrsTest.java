/*
 * Robolectric tests of the GRS address lookup stack in an app that has no address config asset.
 * Several tests write server answers straight into the GrsListener store with listener.a().b(key,
 * value), where the key is the tag from getGrsParasTag and the key plus "time" holds an expiry in
 * epoch milliseconds; lookups then read these back. Other tests cover local config parsing, the
 * choice of route country, the address fetcher, the query runner with and without a network, the
 * HTTP tasks, response parsing, statistics reporting and small helpers. ResponseCache and
 * HianalyticsHelper are static and shared across tests, so counts are taken relative to a starting
 * value.
 */
package com.huawei.hms.framework.network.grs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.SystemClock;

import com.huawei.hms.framework.common.hianalytics.HianalyticsHelper;
import com.huawei.hms.framework.network.grs.cache.GrsListener;
import com.huawei.hms.framework.network.grs.cache.QueryOptions;
import com.huawei.hms.framework.network.grs.fetch.GrsAddressFetcher;
import com.huawei.hms.framework.network.grs.fetch.GrsResponse;
import com.huawei.hms.framework.network.grs.fetch.HttpGetTask;
import com.huawei.hms.framework.network.grs.fetch.HttpPostTask;
import com.huawei.hms.framework.network.grs.fetch.ReportHelper;
import com.huawei.hms.framework.network.grs.loader.LocalConfigParser;
import com.huawei.hms.framework.network.grs.report.ReportCollector;
import com.huawei.hms.framework.network.grs.utils.AssetReader;
import com.huawei.hms.framework.network.grs.utils.ExpiryChecker;
import com.huawei.hms.framework.network.grs.utils.HashUtils;
import com.huawei.hms.framework.network.grs.utils.ResponseCache;
import com.huawei.hms.framework.network.grs.utils.UserAgentUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GrsTest {
    private final Context app = RuntimeEnvironment.getApplication();

    /**
     * Only the service country is set; the tag and the route-country checks depend on it.
     */
    private static GrsBaseInfo info(String ser) {
        GrsBaseInfo info = new GrsBaseInfo();
        info.setSerCountry(ser);
        return info;
    }

    /**
     * Builds a header map with a single value, the shape GrsResponse reads its headers from.
     */
    private static Map<String, List<String>> header(String key, String value) {
        return Collections.singletonMap(key, Collections.singletonList(value));
    }

    // H16: the app has no address config asset, so lookups find no address
    @Test
    public void clientFindsNoAddressWithoutLocalConfig() {
        GrsBaseInfo info = info("DE");
        assertNull(new GrsClient(app, info).synGetGrsUrl("scan.report", "ROOT"));
        // A null context is rejected with -1; the application context initialises with 0, yet
        // still finds no address.
        assertEquals(-1, GrsApi.grsSdkInit(null, info));
        assertEquals(0, GrsApi.grsSdkInit(app, info));
        assertNull(GrsApi.synGetGrsUrl("scan.report", "ROOT"));
        // a stored server answer for these countries serves until it expires
        GrsListener listener = new GrsListener(app);
        // The tag is derived from the info's fields, so the stored answer is only found for an
        // info with the same country.
        String tag = info.getGrsParasTag(false, true, app);
        // The stored answer maps the service name to keys and each key to an address.
        listener.a().b(tag, "{\"scan.report\":{\"ROOT\":\"https://report.example.test\"}}");
        // One minute ahead, so the stored answer counts as unexpired for this test.
        listener.a().b(tag + "time", String.valueOf(System.currentTimeMillis() + 60_000));
        assertEquals("https://report.example.test", new GrsClient(app, info).synGetGrsUrl("scan.report", "ROOT"));
        // The service is known but this key is not in the answer, so nothing is found.
        assertNull(new GrsClient(app, info).synGetGrsUrl("scan.report", "OTHER"));
        // "FR" yields a different tag, so the answer stored for "DE" is not seen.
        assertNull(new GrsClient(app, info("FR")).synGetGrsUrl("scan.report", "ROOT"));
        // An expiry one millisecond in the past makes the same lookup return null again.
        listener.a().b(tag + "time", String.valueOf(System.currentTimeMillis() - 1));
        assertNull(new GrsClient(app, info).synGetGrsUrl("scan.report", "ROOT"));
        LocalConfigParser parser = new LocalConfigParser(app, true);
        // With true, the parser reports loaded even though no asset exists, yet it has no service
        // map.
        assertTrue(parser.isLoaded());
        assertNull(parser.getServiceMap());
        assertFalse(new com.huawei.hms.framework.network.grs.b.d(app, true).isLoaded());
    }

    @Test
    public void parsesServiceNamesUnderTheEmptyKey() {
        LocalConfigParser parser = new LocalConfigParser(app, false);
        // Three entries, one repeated, parse with 0, and the name set drops the duplicate "svc1".
        assertEquals(0, parser.parseServiceJson("{\"\":[{\"\":\"svc1\"},{\"\":\"svc2\"},{\"\":\"svc1\"}]}"));
        assertEquals(new HashSet<>(Arrays.asList("svc1", "svc2")), parser.getServiceNames());
        // Text that is not JSON is rejected with -1 rather than throwing.
        assertEquals(-1, parser.parseServiceJson("not json"));
        assertEquals(-1, parser.parseCountryJson("{\"groups\":[]}"));
        // A group object with no usable fields produces no groups.
        assertTrue(parser.parseCountryGroups(new JSONArray().put(new JSONObject(Collections.singletonMap("", "g"))))
            .isEmpty());
        assertEquals(-1, parser.checkAssetConfig("{}"));
    }

    // H17: route country from the route text: blank-separated sources pick service, registration, issue country
    @Test
    public void decidesTheRouteCountry() {
        GrsListener listener = new GrsListener(app);
        GrsBaseInfo de = info("DE");
        // An empty route text gives null, while a single token gives an empty string and two
        // tokens give "DE", the service country set on the info.
        assertNull(com.huawei.hms.framework.network.grs.b.f.a(app, listener, "", de, true));
        assertEquals("", com.huawei.hms.framework.network.grs.b.f.a(app, listener, "ser_country", de, true));
        // Two tokens yield the service country "DE" taken from the info.
        assertEquals("DE", com.huawei.hms.framework.network.grs.b.f.a(app, listener, "ser_country reg", de, true));
        // no country known: asked from the server, which is not configured
        assertEquals("", com.huawei.hms.framework.network.grs.b.f.a(app, listener, "a b", info(null), true));
    }

    // H18: the stored server answer gives the address; an expired one is queried again and kept when that fails
    @Test
    public void fetcherReadsTheStoredAnswer() {
        GrsListener listener = new GrsListener(app);
        GrsAddressFetcher fetcher = new GrsAddressFetcher(app, listener, info("DE"));
        // Nothing stored yet, so the fetcher returns an empty string, not null.
        assertEquals("", fetcher.getAddress(true));
        listener.a().b("", "{\"\":{\"\":\"https://grs.example.test\"}}");
        assertEquals("https://grs.example.test", fetcher.getAddress(true));
        // Once an answer is stored, both flag values return the same address.
        assertEquals("https://grs.example.test", fetcher.getAddress(false));
        // the request body: the queried service names merged into the options
        assertEquals("{\"\":[\"\"]}", listener.c().a("", null));
    }

    // H19: no network -> no query; async queries report to the callback
    @Test
    public void runnerNeedsNetworkAndCallsBack() throws Exception {
        GrsListener listener = new GrsListener(app);
        GrsBaseInfo info = info("DE");
        ReportCollector collector = new ReportCollector(info, app);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        String tag = info.getGrsParasTag(false, true, app);
        // A cache entry valid for 60000 ms from now is stored under this info's tag before the
        // runner is queried.
        ResponseCache.putEntry(tag, new ResponseCache.CacheEntry(60000, SystemClock.elapsedRealtime()));
        // With that entry in place, the synchronous query returns null even with a network.
        assertNull(listener.b().a(collector, "svc", new QueryOptions()));
        // Removing the active network also makes the synchronous query return null.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertNull(listener.b().a(collector, "svc", new QueryOptions()));
        CountDownLatch done = new CountDownLatch(1);
        AtomicInteger empty = new AtomicInteger();
        // The no-argument callback counts empty results; either callback releases the latch so a
        // failure cannot hang the test.
        listener.b().a(collector, new b_2() {
            @Override
            public void a() {
                empty.incrementAndGet();
                done.countDown();
            }

            @Override
            public void a(GrsResponse response) {
                done.countDown();
            }
        }, "svc", new QueryOptions());
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // A count of 1 shows the query ended through the empty-result callback.
        assertEquals(1, empty.get());
    }

    // H20: only HTTPS addresses get a connection; HTTPS needs the trust-store asset, which is missing
    @Test
    public void httpTasksNeedHttps() {
        List<GrsResponse> seen = new ArrayList<>();
        GrsBaseInfo info = info("DE");
        QueryOptions options = new QueryOptions();
        // A plain http address returns null without opening a connection, and the callback is
        // never invoked.
        assertNull(new HttpPostTask("http://127.0.0.1:9/grs", 0, seen::add, app, "svc", info, options).call());
        assertNull(new HttpGetTask("http://127.0.0.1:9/grs", 0, seen::add, app, "svc", info).call());
        assertTrue(seen.isEmpty());
        // The https address gets as far as the trust-store set-up, which fails with an
        // AssertionError because the asset is missing.
        assertThrows(AssertionError.class,
            () -> new HttpPostTask("https://127.0.0.1:9/grs", 0, seen::add, app, "svc", info, options).call());
    }

    // H21
    @Test
    public void parsesResponses() {
        long before = System.currentTimeMillis();
        // max-age=100 means 100 s, so the expiry should be now plus 100,000 ms.
        GrsResponse ok = new GrsResponse(200, header("", "max-age=100"), "{}".getBytes(), 12);
        long expiry = Long.parseLong(ok.getExpireTime());
        // The bounds take the clock before and after the response is built, so the check is not
        // timing-sensitive.
        assertTrue(expiry >= before + 100_000 && expiry <= System.currentTimeMillis() + 100_000);
        assertTrue(ok.isSuccess());
        assertEquals(2, ok.getResultCode());
        assertEquals(9001, ok.getErrorCode());
        assertNull(ok.getResponseData());
        assertEquals(12, ok.getReceiveTime());
        // One day is 86,400,000 ms.
        long day = 24L * 3600 * 1000;
        // Both a max-age of 99,999,999 s, far over a day, and no recognised header give an expiry
        // of about one day from now.
        for (Map<String, List<String>> headers : Arrays.asList(header("", "max-age=99999999"), header("X", "1"))) {
            long e = Long.parseLong(new GrsResponse(200, headers, "{\"\":1}".getBytes(), 0).getExpireTime());
            assertTrue(e >= before + day && e <= System.currentTimeMillis() + day);
        }
        // With no headers and an empty body, the expire time is an empty string.
        assertEquals("", new GrsResponse(200, Collections.emptyMap(), new byte[0], 0).getExpireTime());
        // A 503 with "30" under the recognised header is unavailable, and its max age is 30 s in
        // milliseconds, 30,000.
        GrsResponse busy = new GrsResponse(503, header("", "30"), new byte[0], 0);
        assertTrue(busy.isUnavailable());
        assertEquals(30_000, busy.getMaxAge());
        // The same value under another header name gives a max age of 0.
        assertEquals(0, new GrsResponse(503, header("X", "30"), new byte[0], 0).getMaxAge());
        IOException failure = new IOException("down");
        // A response built from an exception has HTTP status 0 and keeps the exception itself.
        GrsResponse failed = new GrsResponse(failure, 3);
        assertEquals(0, failed.getHttpStatus());
        assertEquals(2, failed.getResultCode());
        assertEquals(failure, failed.getException());
    }

    // H22: the first 200 is the event's record, the rest go into the report array (all keys are empty)
    @Test
    public void reportsRequestStatistics() throws Exception {
        // The helper is a process-wide singleton, so the event count is measured relative to its
        // value before this test.
        HianalyticsHelper analytics = HianalyticsHelper.getInstance();
        int before = analytics.getEvents().size();
        GrsResponse ok = new GrsResponse(200, header("X", "1"), "{}".getBytes(), 5);
        ok.setRequestUrl("https://a.example.test/grs");
        GrsResponse failed = new GrsResponse(new IOException("down"), 3);
        failed.setRequestUrl("https://b.example.test/grs");
        ReportHelper.reportEvent(new ArrayList<>(Arrays.asList(ok, failed)), 1000L, new JSONArray(), app);
        // An empty response list adds no event.
        ReportHelper.reportEvent(new ArrayList<>(), 1000L, new JSONArray(), app);
        // Reporting is asynchronous; this polls for up to 5 s (100 × 50 ms) until an event
        // appears.
        for (int i = 0; i < 100 && analytics.getEvents().size() == before; i++) {
            Thread.sleep(50);
        }
        List<LinkedHashMap<String, String>> events = analytics.getEvents();
        // Exactly one event, so the empty list above reported nothing.
        assertEquals(before + 1, events.size());
        // The event holds one entry whose array has a single record, in line with the successful
        // response being the event's own record.
        assertEquals(Collections.singletonMap("", "[{\"\":\"3\"}]"), events.get(events.size() - 1));
        assertEquals("", analytics.getEventIds().get(events.size() - 1));
    }

    // H23, H24
    @Test
    public void smallUtilities() throws Exception {
        assertNull(com.huawei.hms.framework.network.grs.c.a.a.a(app));
        // The expected merge of ["a","b"] and ["b","c"] holds three items, "b" counted once.
        String merged = com.huawei.hms.framework.network.grs.c.n.a("{\"\":[\"a\",\"b\"]}", "{\"\":[\"b\",\"c\"]}");
        JSONArray union = new JSONObject(merged).getJSONArray("");
        assertEquals(3, union.length());
        // Merging identical arrays is expected to leave one "a".
        assertEquals("{\"\":[\"a\"]}", com.huawei.hms.framework.network.grs.c.n.a("{\"\":[\"a\"]}", "{\"\":[\"a\"]}"));
        assertNull(HashUtils.hashString("https://a.example.test"));
        assertEquals("abc", HashUtils.maskAlternateChars("abc"));
        assertEquals("", HashUtils.maskAlternateChars("a"));
        // A null expiry counts as expired.
        assertTrue(ExpiryChecker.isExpired(null));
        assertTrue(ExpiryChecker.isExpired(System.currentTimeMillis() - 1000));
        assertFalse(ExpiryChecker.isExpired(System.currentTimeMillis() + 60_000));
        // An expiry 1 s ahead falls within a 60 s window, so it is expiring soon.
        assertTrue(ExpiryChecker.isExpiringWithin(System.currentTimeMillis() + 1000, 60_000));
        // An entry with a 10 ms lifetime made 1000 ms ago is no longer valid.
        ResponseCache.putEntry("k-old", new ResponseCache.CacheEntry(10, SystemClock.elapsedRealtime() - 1000));
        assertFalse(ResponseCache.getEntry("k-old").isValid());
        // A null argument leaves the %s slot empty, giving "grs/".
        assertEquals("grs/", UserAgentUtils.formatUserAgent(null, "grs/%s", null));
        // The package name fills the %s slot; the last argument does not show up in the result.
        assertEquals("UA " + app.getPackageName(), UserAgentUtils.getUserAgent(app, "UA %s", "x"));
        assertEquals("", AssetReader.readAssetFile("missing.json", app));
        ReportCollector collector = new ReportCollector(info("DE"), app);
        // With no items the collector builds an empty string; after one item it builds a JSON
        // array holding that name.
        assertEquals("", collector.buildJson());
        collector.addItem("svc");
        assertEquals("{\"\":[\"svc\"]}", collector.buildJson());
        assertEquals(Collections.singleton(""), com.huawei.hms.framework.network.grs.b.f.b);
    }
}
