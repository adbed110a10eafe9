package com.getui.gtc.http;

import static org.junit.Assert.assertFalse;

import android.util.Base64;

import com.getui.gtc.base.GtcProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.SocketTimeoutException;
import java.util.concurrent.atomic.AtomicBoolean;

/** G12: the encrypted fetch with method "" is refused before any connection; it retries and never calls back. */
@RunWith(RobolectricTestRunner.class)
public class SecureFetcherTest {

    @Before
    public void setUp() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void methodEmptyNeverConnectsNorCallsBack() throws Exception {
        AtomicBoolean called = new AtomicBoolean();
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            host.setSoTimeout(6000); // covers the first try and the first retry after 5 s
            String key = Base64.encodeToString(new byte[16], Base64.NO_WRAP);
            SecureFetcher.fetchSecure("http://127.0.0.1:" + host.getLocalPort() + "/c", key, r -> called.set(true));
            try {
                host.accept().close();
                throw new AssertionError("a request was sent");
            } catch (SocketTimeoutException expected) {
                // nothing connected
            }
        }
        assertFalse(called.get());
    }
}
