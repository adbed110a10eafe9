/*
 * Tests ConfigManager's per-tag store and its change callbacks, then getConfig's credential check
 * and endpoint fetch against a local server. Configs saved in a test stay stored for the rest of
 * it, so getAllConfigs can list them.
 */
package com.getui.gtc.dyc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.ConfigManager;
import com.getui.gtc.dyc.config.SdkCallback;
import com.getui.gtc.dyc.config.SdkConfig;
import com.getui.gtc.stub.GtcServerStub;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/** G7: per-tag config, its credential check, its endpoint fetch and its callbacks. */
@RunWith(RobolectricTestRunner.class)
public class ConfigManagerTest {

    @Test
    public void savedConfigIsReadBackAndAnnounced() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(ctx);
        final List<String> changed = new ArrayList<>();
        // Records each announcement as tag=map.
        SdkCallback callback = (tag, config) -> changed.add(tag + "=" + config);
        ConfigManager.registerCallback(ctx, callback);
        ConfigManager.saveConfig(ctx, "t1", Collections.singletonMap("a", "1"));
        // The callback is unregistered before t2 is saved, so only t1 is announced.
        ConfigManager.unregisterCallback(ctx, callback);
        ConfigManager.saveConfig(ctx, "t2", Collections.singletonMap("b", "2"));

        // Map.toString of a singleton map gives {a=1}, hence the "t1={a=1}" entry.
        assertEquals(Collections.singletonList("t1={a=1}"), changed);
        assertEquals(Collections.singletonMap("a", "1"), ConfigManager.getConfigByName(ctx, "t1"));
        Map<String, Map<String, String>> all = ConfigManager.getAllConfigs(ctx);
        // t2 is stored even though no callback heard about it.
        assertEquals(Collections.singletonMap("b", "2"), all.get("t2"));
    }

    @Test
    public void credentialsAreCheckedThenTheEndpointFills() throws Exception {
        Context ctx = RuntimeEnvironment.getApplication();
        GtcProvider.setContext(ctx);
        // A config without an app secret or endpoint gives null while nothing is stored for t3.
        assertNull(ConfigManager.getConfig(ctx, new SdkConfig.Builder().setTag("t3").setAppId("id").setAppKey("k").build()));

        // Local HTTP server that answers /module requests from moduleConfigs.
        GtcServerStub server = new GtcServerStub("", "");
        try {
            server.moduleConfigs.put("t3", Collections.singletonMap("c", "3"));
            SdkConfig config = new SdkConfig.Builder().setTag("t3").setAppId("id").setAppKey("k").setAppSecret("s")
                    .setEndpoint(server.url("/module")).build();
            // With every credential and the endpoint set, the first call fetches the map from the
            // server and stores it.
            assertEquals(Collections.singletonMap("c", "3"), ConfigManager.getConfig(ctx, config));
            // Changing the server's answer reveals whether the next call goes back to the server.
            server.moduleConfigs.put("t3", Collections.singletonMap("c", "4"));
            // within the ttl the stored map answers
            assertEquals(Collections.singletonMap("c", "3"), ConfigManager.getConfig(ctx, config));
            // The fetched config is listed with the other stored configs.
            assertTrue(ConfigManager.getAllConfigs(ctx).containsKey("t3"));
        } finally {
            server.stop();
        }
    }
}
