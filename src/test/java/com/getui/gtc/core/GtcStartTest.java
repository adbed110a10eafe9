/*
 * Starts the app through a subclass that stores a cid before the normal start-up. It then checks
 * cid requests, a module-config fetch from a local server, and removeExt on a saved ext config.
 * GtcManager and ConfigManager state is shared by the tests in this sandbox, so they run on the
 * same worker and see the same stored data.
 */
package com.getui.gtc.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.chavesgu.scan.ScanApplication;
import com.getui.gtc.api.GtcIdCallback;
import com.getui.gtc.api.GtcManager;
import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.db.SdkConfig;
import com.getui.gtc.dyc.config.ConfigManager;
import com.getui.gtc.id.ClientIdManager;
import com.getui.gtc.stub.GtcServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * G1, G3, G5, G6 from the program's start. Start-up only finishes with a stored cid, so the app stores one before it
 * starts; the own instrumented package gives these tests a sandbox whose controller no other test started.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GtcStartTest.StoredCidApp.class, instrumentedPackages = "com.getui.gtc.core")
public class GtcStartTest {
    /**
     * The cid written before start-up and expected back from every lookup.
     */
    static final String CID = "stored-cid-1";

    /**
     * Runs before ScanApplication.onCreate so that start-up finds a stored cid. The context is set
     * first because the config store is used before the parent's onCreate runs.
     */
    public static class StoredCidApp extends ScanApplication {
        @Override
        public void onCreate() {
            GtcProvider.setContext(this);
            SdkConfig.ConfigCenter center = SdkConfig.ConfigCenter.getInstance();
            // The in-memory cid is set only when the save reports success.
            if (center.configStore.save(4, CID)) {
                center.configStore.cid = CID;
            }
            super.onCreate();
        }
    }

    /**
     * Requests a cid and waits up to 20 seconds for onSuccess. onFailure is ignored, so both a
     * failure and a timeout come back as null.
     */
    private static String requestCid() throws InterruptedException {
        final BlockingQueue<String> got = new ArrayBlockingQueue<>(4);
        GtcManager.getInstance().requestCid(new GtcIdCallback.Stub() {
            @Override
            public void onSuccess(String cid) {
                got.add(cid);
            }

            @Override
            public void onFailure(String msg) {
            }
        });
        return got.poll(20, TimeUnit.SECONDS);
    }

    @Test
    public void startFinishesAndAnswersCidRequests() throws Exception {
        // G3: the callback gets the stored cid on the worker thread; it also waits for start-up (G1)
        assertEquals(CID, requestCid());
        // The manager's static cid also holds the stored value.
        assertEquals(CID, ClientIdManager.cid);
    }

    @Test
    public void loadSdkFetchesTheModuleConfigFromItsServer() throws Exception {
        // Local HTTP server; its url() gives the endpoint passed as psUrl.
        GtcServerStub server = new GtcServerStub("", "");
        try {
            // The server answers module requests for scan-module with this map.
            server.moduleConfigs.put("scan-module", Collections.singletonMap("interval", "30"));
            GtcManager.getInstance().loadSdk(new SdkInfo.Builder().moduleName("scan-module").version("1.0")
                    .appid("app").cid(CID).psUrl(server.url("/module")).build());
            Map<String, String> saved = null;
            // Polls every 50 ms for up to 200 tries, about 10 seconds, because loadSdk saves the
            // config asynchronously.
            for (int i = 0; i < 200 && saved == null; i++) {
                Thread.sleep(50);
                saved = ConfigManager.getConfigByName(RuntimeEnvironment.getApplication(), "scan-module");
            }
            assertEquals(Collections.singletonMap("interval", "30"), saved);
        } finally {
            // Stopped in finally so the port is released even when the assertion fails.
            server.stop();
        }
    }

    @Test
    public void removeExtKeepsAConfigHoldingNoneOfTheIds() throws Exception {
        // The stored value is a JSON object whose single key maps to an empty array, so neither id
        // 1 nor id 2 appears in it.
        Map<String, String> config = new HashMap<>();
        config.put("", "{\"\":[]}");
        ConfigManager.saveConfig(RuntimeEnvironment.getApplication(), "ext", config);
        GtcManager.getInstance().removeExt("", new int[]{1, 2});
        // The result is discarded; waiting for the callback is what orders the check after
        // removeExt.
        requestCid(); // runs after the cancel on the same worker
        assertEquals(config, ConfigManager.getConfigByName(RuntimeEnvironment.getApplication(), "ext"));
        // A name that was never saved reads as null.
        assertNull(ConfigManager.getConfigByName(RuntimeEnvironment.getApplication(), "absent"));
    }
}
