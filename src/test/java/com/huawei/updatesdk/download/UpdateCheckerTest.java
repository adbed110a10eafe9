/*
 * Tests the update check against the local store stub. setUp waits for leftover pool work, starts
 * the store, publishes this app at version 99, and installs a callback that records each outcome
 * as a "kind:code" string. tearDown stops the store and clears the static URL, so later tests do
 * not post to a stopped server.
 */
package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.huawei.updatesdk.UpdateTestSupport;
import com.huawei.updatesdk.a.a.b.HttpClient;
import com.huawei.updatesdk.core.service.factory.bean.TaskRequest;
import com.huawei.updatesdk.service.appmgr.bean.ApkUpgradeInfo;
import com.huawei.updatesdk.service.otaupdate.CheckUpdateListener;
import com.huawei.updatesdk.stub.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.net.ProtocolException;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UpdateCheckerTest {
    private final List<String> results = new ArrayList<>();
    private Application app;
    private StoreServer store;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UpdateTestSupport.settle();
        store = UpdateTestSupport.startStore("com.example.store");
        // Version 99 is published for the app's own package, so a check that reached the store
        // would have a newer version to report.
        store.publish(app.getPackageName(), 99, new byte[]{1, 2, 3});
        UpdateChecker.setCallback(new CheckUpdateListener() {
            @Override
            public void onUpdateInfo(ApkUpgradeInfo info) {
                results.add("update:" + info.getPackage());
            }

            @Override
            public void onNoUpdateInfo(int code) {
                results.add("none:" + code);
            }

            @Override
            public void onResponseFailed(int code) {
                results.add("failed:" + code);
            }
        });
    }

    @After
    public void tearDown() {
        store.stop();
        TaskRequest.setUrl("");
    }

    // U1, U2: the check posts to the store URL, but the request method "" fails before connecting: IO error,
    // code 1 after the retries, on the main thread; the store sees no request.
    @Test
    public void checkFailsBeforeReachingStore() throws Exception {
        // Points the check at the stub's address.
        TaskRequest.setUrl(store.url());
        UpdateChecker.checkUpdate(false);
        UpdateTestSupport.settle();
        // Exactly one entry, so the failure callback fires once, after the retries.
        assertEquals(List.of("failed:1"), results);
        assertEquals(0, store.requestCount());
        assertThrows(ProtocolException.class,
                () -> new HttpClient().request(store.url(), "{}", "UTF-8", "agent", app));
        assertEquals(0, store.requestCount());
    }

    // U1, U2: offline, the silent check fails at once with code 3.
    @Test
    public void offlineCheckFailsWithNoNetwork() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the device appear offline to the checker.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        UpdateChecker.checkUpdate(true);
        UpdateTestSupport.settle();
        // The failure arrives with code 3 and no other callback.
        assertEquals(List.of("failed:3"), results);
    }

    // U1 from the start: the start's own check ends in its listener with code 1.
    @Test
    public void startChecksForUpdate() {
        // Passes if any log line under the UpdateStart tag, written during startup, matches the
        // message exactly.
        assertTrue(ShadowLog.getLogsForTag("UpdateStart").stream().anyMatch(l -> l.msg.equals("update check failed: 1")));
    }
}
