/*
 * Checks two helpers. CryptoUtil.toHexString must give two lowercase hex digits per byte and null
 * for an empty array. HttpUtil.postRaw must throw ProtocolException before any request reaches a
 * local JDK HttpServer.
 */
package com.igexin.push.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ProtocolException;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.Test;

public class CryptoAndHttpTest {

    // C37: hex of a key or digest, two digits a byte
    @Test
    public void toHexStringPadsEveryByte() {
        // 15 becomes "0f" and -1, which is 0xff, becomes "ff", so every byte keeps two digits.
        assertEquals("000fff10", CryptoUtil.toHexString(new byte[] {0, 15, -1, 16}));
        assertNull(CryptoUtil.toHexString(new byte[0]));
    }

    // C38: the request method is a hidden string (""), so HttpURLConnection refuses it before connecting
    @Test
    public void postRawIsRefusedBeforeAnyRequest() throws Exception {
        // Port 0 lets the system choose a free port, which is read back through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        final AtomicInteger hits = new AtomicInteger();
        server.createContext("/", exchange -> {
            hits.incrementAndGet();
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.start();
        try {
            HttpUtil.postRaw("http://127.0.0.1:" + server.getAddress().getPort() + "/bi", new byte[] {1});
            // This AssertionError is also a Throwable, so the catch below turns it into a failed
            // instanceof check.
            throw new AssertionError("no exception");
        } catch (Throwable t) {
            assertTrue(t instanceof ProtocolException);
        } finally {
            server.stop(0);
        }
        // The handler never ran, so no request reached the server.
        assertEquals(0, hits.get());
    }
}
