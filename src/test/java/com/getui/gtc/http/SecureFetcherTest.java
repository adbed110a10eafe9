/*
 * Starts fetchSecure against a local listening socket and wakes each retry sleep by interrupting
 * the sleeping thread. It then checks that no connection arrived, that exactly three retries
 * happened, and that the callback never ran.
 */
package com.getui.gtc.http;

import static org.junit.Assert.assertEquals;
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

/** G12: the encrypted fetch with method "" is refused before any connection; it retries 3 times, never calls back. */
@RunWith(RobolectricTestRunner.class)
public class SecureFetcherTest {

    @Before
    public void setUp() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
    }

    /** Wakes a retry sleeping in SecureFetcher (the code goes on at once when interrupted). */
    private static boolean wakeSleepingRetry() {
        // Scans every live thread's stack. A TIMED_WAITING thread with a SecureFetcher frame
        // counts as a sleeping retry, and at most one such thread is interrupted per call.
        for (java.util.Map.Entry<Thread, StackTraceElement[]> e : Thread.getAllStackTraces().entrySet()) {
            if (e.getKey().getState() != Thread.State.TIMED_WAITING) {
                continue;
            }
            for (StackTraceElement frame : e.getValue()) {
                // startsWith also matches nested and anonymous classes such as SecureFetcher$1.
                if (frame.getClassName().startsWith(SecureFetcher.class.getName())) {
                    e.getKey().interrupt();
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void methodEmptyNeverConnectsNorCallsBack() throws Exception {
        AtomicBoolean called = new AtomicBoolean();
        int retries = 0;
        // Port 0 picks a free port; a backlog of 1 on loopback is enough because no connection is
        // expected.
        try (ServerSocket host = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
            String key = Base64.encodeToString(new byte[16], Base64.NO_WRAP);
            SecureFetcher.fetchSecure("http://127.0.0.1:" + host.getLocalPort() + "/c", key, r -> called.set(true));
            // Up to 100 polls of 50 ms each, about 5 seconds, stopping once three retries have
            // been woken.
            for (int i = 0; i < 100 && retries < 3; i++) {
                Thread.sleep(50);
                if (wakeSleepingRetry()) {
                    retries++;
                }
            }
            host.setSoTimeout(300); // also lets a fourth try start, which must not sleep for another retry
            try {
                // accept returning would mean a client connected; a timeout means none did.
                host.accept().close();
                throw new AssertionError("a request was sent");
            } catch (SocketTimeoutException expected) {
                // nothing connected
            }
        }
        // Exactly three sleeps were seen, and the next check shows that no fourth sleep is left.
        assertEquals(3, retries);
        assertFalse(wakeSleepingRetry());
        assertFalse(called.get());
    }
}
