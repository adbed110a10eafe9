/*
 * Opens two loopback listeners, closes one so its port refuses connections, points the transfer
 * address config at both, then runs MobileXfrManager's refreshChannels before startChannels so the
 * probes run in the background. The finally block puts the saved addresses back and closes the
 * live listener, so later tests see the original config.
 */
package com.igexin.push.connect;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import com.igexin.push.config.SDKUrlConfig;

import java.net.InetAddress;
import java.net.ServerSocket;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// T7: with several configured addresses each gets a probe; a probe that connects stores the
// address with its measured ip (address + port, the separator is a hidden string) and a
// refused one is left out.
@RunWith(RobolectricTestRunner.class)
public class AddressProbeTest {
    @Test
    public void listeningAddressIsProbedInAndAClosedOneLeftOut() throws Exception {
        InetAddress loopback = InetAddress.getByName("127.0.0.1");
        // Port 0 lets the system pick a free port, and the backlog is 4; the port is read before
        // any close.
        ServerSocket live = new ServerSocket(0, 4, loopback);
        ServerSocket gone = new ServerSocket(0, 4, loopback);
        String liveAddress = "tcp://127.0.0.1:" + live.getLocalPort();
        String goneAddress = "tcp://127.0.0.1:" + gone.getLocalPort();
        // Closing after the port was read leaves an address with nothing listening.
        gone.close();
        String[] saved = SDKUrlConfig.getXfrAddress();
        try {
            SDKUrlConfig.setXfrAddress(liveAddress, goneAddress);
            MobileXfrManager manager = MobileXfrManager.getInstance();
            manager.refreshChannels();
            // One channel per configured address, two here.
            assertEquals(2, manager.channels.size());
            manager.startChannels();
            // Polls for at most 100 × 50 ms = 5 s for the live probe to store its result.
            for (int i = 0; i < 100 && !manager.xfrMap.containsKey(liveAddress); i++) {
                Thread.sleep(50);
            }
            ServerAddress probed = manager.xfrMap.get(liveAddress);
            assertNotNull(probed);
            // The stored ip is the host followed by the listener's port.
            assertEquals("127.0.0.1" + live.getLocalPort(), probed.ip);
            // The extra wait gives the refused probe time to end before its absence is checked.
            Thread.sleep(200);
            assertFalse(manager.xfrMap.containsKey(goneAddress));
        } finally {
            SDKUrlConfig.setXfrAddress(saved);
            live.close();
        }
    }
}
