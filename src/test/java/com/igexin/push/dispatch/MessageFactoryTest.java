package com.igexin.push.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.igexin.base.core.task.io.socket.SocketTask;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.dispatch.codec.PacketConverter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// T6: the socket factory makes a channel for an address only while the network is up; the
// scheme prefix (an empty string) admits every address; a named scheme is class 0.
@RunWith(RobolectricTestRunner.class)
public class MessageFactoryTest {
    @Test
    public void channelOnlyWithNetworkAndSchemeDecidesTheClass() {
        MessageFactory factory = new MessageFactory(RuntimeEnvironment.getApplication());
        PacketConverter coder = new PacketConverter("packet", null);
        boolean saved = CoreConstants.networkConnected;
        try {
            CoreConstants.networkConnected = false;
            assertNull(factory.createFrame("tcp://127.0.0.1:1", coder));
            CoreConstants.networkConnected = true;
            SocketTask task = (SocketTask) factory.createFrame("tcp://127.0.0.1:1", coder);
            assertEquals("tcp://127.0.0.1:1", task.address);
            assertSame(coder, task.coder);
            assertTrue(factory.accepts(task));
            assertEquals(0, factory.classify(task));
        } finally {
            CoreConstants.networkConnected = saved;
        }
    }
}
