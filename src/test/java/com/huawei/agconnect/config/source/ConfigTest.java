/*
 * Checks the app-config reader: the context-bound AGConnectServicesConfig instance, its path
 * handling and typed getters with defaults, overlaying a JSON stream onto a ConfigImpl, and the
 * helpers for route policy, path normalising, stream reading, hex and key mixing. The first test
 * writes through setParam and reads back through getString, getInt and getBoolean. The second test
 * uses its own ConfigImpl, so the values set in the first test do not reach it.
 */
package com.huawei.agconnect.config.source;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertThrows;

import android.content.Context;

import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.agconnect.config.AGConnectServicesConfig;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ConfigTest {
    private final Context app = RuntimeEnvironment.getApplication();

    // H1: values set by path are read back under any leading-slash form; others fall back to the default
    @Test
    public void readsParamsAndDefaultsFromTheAppConfig() {
        // fromContext returns the same object for the same context, so the params set below stay
        // on that shared instance.
        AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(app);
        assertSame(config, AGConnectServicesConfig.fromContext(app));
        // Written with one leading slash and read back with none and with three, so every form
        // reaches the same entry.
        config.setParam("/client/app_id", "10086");
        config.setParam("client/flag", "true");
        assertEquals("10086", config.getString("client/app_id"));
        assertEquals("10086", config.getString("///client/app_id"));
        assertEquals(10086, config.getInt("/client/app_id"));
        assertTrue(config.getBoolean("/client/flag"));
        assertNull(config.getString("/client/missing"));
        assertEquals("fallback", config.getString("/client/missing", "fallback"));
        assertEquals(7, config.getInt("/client/missing", 7));
        // A value that does not parse as an int makes getInt return the given default instead of
        // throwing.
        config.setParam("/client/bad_int", "x1");
        assertEquals(3, config.getInt("/client/bad_int", 3));
        // A path made of a single slash normalises to the empty path, which holds no value.
        assertNull(config.getString("/"));
        assertEquals(app.getPackageName(), config.getPackageName());
    }

    @Test
    public void overlayGivesDefaults() {
        // Even after an overlay that contains client/k, getString returns the default "d" for that
        // path.
        ConfigImpl overlaid = new ConfigImpl(app, app.getPackageName());
        overlaid.overlayWith(new ByteArrayInputStream("{\"client\":{\"k\":\"v\"}}".getBytes(StandardCharsets.UTF_8)));
        assertEquals("d", overlaid.getString("/client/k", "d"));
    }

    // H2
    @Test
    public void configUtilities() throws Exception {
        // An empty route string gives CHINA, and so does a URL with a null route string; null for
        // both gives UNKNOWN.
        assertEquals(AGCRoutePolicy.CHINA, ConfigUtils.resolveRoutePolicy("", null));
        assertEquals(AGCRoutePolicy.CHINA, ConfigUtils.resolveRoutePolicy(null, "https://host.example/"));
        assertEquals(AGCRoutePolicy.UNKNOWN, ConfigUtils.resolveRoutePolicy(null, null));
        assertEquals("a/b", ConfigUtils.normalizePath("//a/b"));
        assertEquals("text ü", ConfigUtils.readStream(
            new ByteArrayInputStream("text ü".getBytes(StandardCharsets.UTF_8)), "UTF-8"));
        // Decoding accepts mixed case: each pair of hex digits becomes one byte, so "0a1BfF" gives
        // three bytes.
        assertArrayEquals(new byte[] {0x0a, 0x1b, (byte) 0xff}, HexUtils.decodeHex("0a1BfF"));
        // Encoding a single byte throws ArrayIndexOutOfBoundsException, and the test holds to that
        // behaviour.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> HexUtils.encodeHex(new byte[] {1}));
        byte[] mixed = KeyDerivation.mixKeyMaterial(new byte[] {0x01, 0x10}, new byte[] {0x00, 0x00},
            new byte[] {0x0f, (byte) 0xf0});
        // ((0x01<<4 ^ 0) >> 6) ^ 0x0f = 0x0f; ((0x10<<4 = 0x00) >> 6) ^ 0xf0 = 0xf0
        assertArrayEquals(new byte[] {0x0f, (byte) 0xf0}, mixed);
        // A 15-byte first argument is rejected with IllegalArgumentException while the other three
        // are 16 bytes.
        assertThrows(IllegalArgumentException.class,
            () -> KeyDerivation.deriveKey(new byte[15], new byte[16], new byte[16], new byte[16]));
        // Only checks that a new store's toString returns some text.
        assertFalse(new EncryptedConfigStore(app, app.getPackageName()).toString().isEmpty());
    }
}
