package com.igexin.push.core.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import com.igexin.base.codec.ByteCodec;
import com.igexin.net.socket.PushConnectionTest;
import com.igexin.push.config.PushConfig2;
import com.igexin.push.connection.ConnectionController;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreRegistry;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.PushManager2;
import com.igexin.push.core.cache.DbCache;
import com.igexin.push.core.message.DbRecord;
import com.igexin.push.dispatch.ConnectionManager;
import com.igexin.push.message.BaseMessage;
import com.igexin.push.message.ClientInfoMessage;
import com.igexin.push.message.FlagMessage;
import com.igexin.push.message.HeartbeatPacket;
import com.igexin.push.message.TextMessage;
import com.igexin.push.util.SharedPrefs;
import com.igexin.stub.PushServer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// C6, C11-C13 and T1's login: the start-up after login (packet type 5 through the dispatcher) and
// the upstream reports, on the started core connected to the loopback push server. The hidden
// strings are "": every JSON key is "", so each report is {"": last value}.
@RunWith(RobolectricTestRunner.class)
public class LoginStartupTest {
    private PushServer server;
    private ConnectionController controller;
    private boolean online;
    private boolean connected;
    private boolean started;
    private boolean networkConnected;
    private String clientId;

    @Before
    public void startCore() throws Exception {
        new PushConnectionTest().connect(); // one started core and push server for the test JVM
        server = PushConnectionTest.server;
        controller = CoreRegistry.Holder.getInstance().connectionController;
        online = PushManager2.online;
        connected = controller.connected;
        started = CoreState.sdkStarted;
        networkConnected = CoreConstants.networkConnected;
        clientId = CoreConstants.clientId;
        PushManager2.online = true; // logged in: upstream messages may go out
        controller.connected = true;
        DbCache.getInstance().items.clear();
    }

    @After
    public void restore() {
        PushManager2.online = online;
        controller.connected = connected;
        CoreState.sdkStarted = started;
        CoreConstants.networkConnected = networkConnected;
        CoreConstants.clientId = clientId; // with a cid, other areas' alias commands would report the device
        DbCache.getInstance().items.clear();
    }

    // the address cache that onCommand clears reads a network service under a hidden name (""),
    // which Robolectric does not have: the connectivity service stands for it during the call
    private static void onCommand(final BaseMessage packet) {
        withConnectivity(new Runnable() {
            @Override
            public void run() {
                assertTrue(MessageDispatcher.getInstance().onCommand(packet));
            }
        });
    }

    private static void withConnectivity(Runnable call) {
        final Context context = CoreConstants.context;
        CoreConstants.context = new ContextWrapper(context) {
            @Override
            public Object getSystemService(String name) {
                return super.getSystemService("".equals(name) ? Context.CONNECTIVITY_SERVICE : name);
            }
        };
        try {
            call.run();
        } finally {
            CoreConstants.context = context;
        }
    }

    private void awaitReceived(int type) throws InterruptedException {
        for (int i = 0; i < 200 && !server.received.contains(type); i++) {
            Thread.sleep(25);
        }
        assertTrue(server.received.contains(type));
    }

    private static DbRecord awaitRecord(byte type) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            for (DbRecord record : DbCache.getInstance().items) {
                if (record.type == type) {
                    return record;
                }
            }
            Thread.sleep(25);
        }
        throw new AssertionError("no record of type " + type);
    }

    // C6 success: started flags, cid handed on, login reconnect strategy, daily device report
    // (queued and sent), daily BI check, cached maker-channel feedback sent and cleared
    @Test
    public void acceptedLoginStartsTheClient() throws Exception {
        CoreState.sdkStarted = false;
        CoreConstants.clientId = "cid-6";
        PushManager2.clientId = null;
        CoreConstants.deviceId = "dev-6";
        CoreConstants.retryInterval = 0;
        CoreConstants.reportInterval = 0;
        SharedPrefs.put(CoreConstants.appContext, com.igexin.push.core.e.c.KEY_FEEDBACK, "{\"k\":{\"\":\"v\"}}");
        long before = System.currentTimeMillis();
        FlagMessage accepted = new FlagMessage();
        accepted.hasText = true;
        onCommand(accepted);

        assertTrue(CoreState.sdkStarted);
        assertTrue(CoreConstants.schedulerStarted.get());
        assertEquals("cid-6", PushManager2.clientId);
        ConnectionManager reconnect = ConnectionManager.Holder.getInstance();
        assertTrue(reconnect.strategy instanceof com.igexin.push.c.e);
        assertTrue(reconnect.loginTime >= before);
        assertEquals(1, CoreConstants.maxConnections);
        assertTrue(CoreConstants.retryInterval >= before);
        awaitRecord((byte) 5);
        awaitReceived(TextMessage.TYPE);
        for (int i = 0; i < 200 && !"".equals(SharedPrefs.get(CoreConstants.appContext, com.igexin.push.core.e.c.KEY_FEEDBACK, null)); i++) {
            Thread.sleep(25);
        }
        assertEquals("", SharedPrefs.get(CoreConstants.appContext, com.igexin.push.core.e.c.KEY_FEEDBACK, null));
        for (int i = 0; i < 200 && CoreConstants.reportInterval < before; i++) {
            Thread.sleep(25);
        }
        assertTrue(CoreConstants.reportInterval >= before);
        // the first lost read after the login reconnects at once, the next one backs off
        reconnect.failures = 0;
        assertEquals(0L, reconnect.strategy.nextDelay());
        reconnect.strategy.nextDelay();
        assertTrue(reconnect.strategy instanceof com.igexin.push.dispatch.BackoffScheduler);
    }

    // C6 failure, and T1's login: the identity is reset and the login goes out again through the
    // socket; the server's session packet (20, result 1) comes back through the reader and logs in.
    // Once started, a type-5 packet changes nothing.
    @Test
    public void refusedLoginResetsTheIdentityAndLogsInAgain() throws Exception {
        CoreConstants.sessionId = "s-1";
        CoreConstants.trustWindow = 5;
        FlagMessage refused = new FlagMessage();
        CoreState.sdkStarted = true;
        onCommand(refused);
        assertEquals("s-1", CoreConstants.sessionId);

        CoreState.sdkStarted = false;
        onCommand(refused);
        assertEquals("", CoreConstants.sessionId);
        assertEquals(0, CoreConstants.trustWindow);
        awaitReceived(ClientInfoMessage.TYPE);
        for (int i = 0; i < 200 && !PushManager2.loggedIn; i++) {
            Thread.sleep(25);
        }
        assertTrue(PushManager2.loggedIn);
    }

    // C11: the client id and online reports go to the server as text messages
    @Test
    public void clientReportsGoUpstream() throws Exception {
        MessageDispatcher.sendClientIdMessage("cid-11");
        awaitReceived(TextMessage.TYPE);
        server.received.clear();
        MessageDispatcher.sendOnlineStatus();
        awaitReceived(TextMessage.TYPE);
    }

    // C11 resend: records at the retry limit or sent less than 20 s ago wait; the first due one is
    // counted, stamped and sent; the ones after it wait for the next call
    @Test
    public void resendSendsTheFirstDueRecordOnly() throws Exception {
        long now = System.currentTimeMillis();
        DbRecord exhausted = new DbRecord(1, "{}", (byte) 2, 0);
        exhausted.retryCount = PushConfig2.maxRetry - 1;
        DbRecord recent = new DbRecord(2, "{}", (byte) 2, now);
        DbRecord due = new DbRecord(3, "{}", (byte) 2, 0);
        DbRecord next = new DbRecord(4, "{}", (byte) 2, 0);
        for (DbRecord record : new DbRecord[]{exhausted, recent, due, next}) {
            DbCache.getInstance().addItem(record);
        }
        MessageDispatcher.resendPendingMessages();
        assertEquals(1, due.retryCount);
        assertTrue(due.lastSent >= now);
        assertEquals(0, next.retryCount);
        assertEquals(PushConfig2.maxRetry - 1, exhausted.retryCount);
        assertEquals(0, recent.retryCount);
        awaitReceived(TextMessage.TYPE);
    }

    // C12: -3 while not logged in, 0 when not connected (dropped), -2 without a channel, 0 sent
    @Test
    public void checkPacketReturnCodes() throws Exception {
        PushManager2.online = false;
        assertEquals(-3, MessageDispatcher.sendCheckPacket());
        PushManager2.online = true;
        controller.connected = false;
        assertEquals(0, MessageDispatcher.sendCheckPacket());
        controller.connected = true;
        CoreConstants.networkConnected = false;
        assertEquals(-2, MessageDispatcher.sendCheckPacket());
        assertTrue(server.received.isEmpty());
        CoreConstants.networkConnected = true;
        assertEquals(0, MessageDispatcher.sendCheckPacket());
        awaitReceived(new HeartbeatPacket().type);
    }

    // T3: the network comes back (the connectivity change reaches the dispatcher): the
    // controller, its gates open, is connected again
    @Test
    public void networkBackConnectsTheController() {
        controller.connected = false;
        CoreConstants.networkConnected = false;
        withConnectivity(new Runnable() {
            @Override
            public void run() {
                MessageDispatcher.reconnect();
            }
        });
        assertTrue(CoreConstants.networkConnected);
        assertTrue(controller.connected);
    }

    // C13: at most 6 reports a day (the day and count restart once a day has passed); a report is
    // kept (type 5) and sent; the host follows signB unless signA's digest matches it
    @Test
    public void deviceReportIsCappedKeptSentAndSetsTheHost() throws Exception {
        CoreConstants.retryInterval = System.currentTimeMillis();
        CoreConstants.maxConnections = 6;
        MessageDispatcher.getInstance().reportDeviceInfo();
        assertEquals(6, CoreConstants.maxConnections);

        CoreConstants.maxConnections = 5;
        CoreConstants.host = "host-0";
        CoreConstants.signA = "a";
        CoreConstants.signB = ByteCodec.digest("a");
        MessageDispatcher.getInstance().reportDeviceInfo();
        assertEquals(6, CoreConstants.maxConnections);
        DbRecord report = awaitRecord((byte) 5);
        assertTrue(new JSONObject(report.data).get("") instanceof JSONObject);
        awaitReceived(TextMessage.TYPE);
        assertEquals("host-0", CoreConstants.host);

        DbCache.getInstance().items.clear();
        long before = System.currentTimeMillis();
        CoreConstants.retryInterval = before - 86400001L;
        CoreConstants.signA = null;
        CoreConstants.signB = "sign-b";
        MessageDispatcher.getInstance().reportDeviceInfo();
        assertEquals(1, CoreConstants.maxConnections);
        assertTrue(CoreConstants.retryInterval >= before);
        awaitRecord((byte) 5);
        for (int i = 0; i < 200 && !"sign-b".equals(CoreConstants.host); i++) {
            Thread.sleep(25);
        }
        assertEquals("sign-b", CoreConstants.host);
    }
}
