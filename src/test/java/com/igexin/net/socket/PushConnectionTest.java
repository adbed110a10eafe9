package com.igexin.net.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.base.core.task.TaskScheduler;
import com.igexin.push.config.ServerConfig;
import com.igexin.push.config.ConfigUpdater;
import com.igexin.push.connection.Connection;
import com.igexin.push.connection.ConnectionController;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreRegistry;
import com.igexin.push.core.HeartbeatConfig;
import com.igexin.push.core.PushManager2;
import com.igexin.push.core.dispatch.MessageDispatcher;
import com.igexin.push.message.HeartbeatPacket;
import com.igexin.push.message.ItemListMessage;
import com.igexin.push.message.QuadStringMessage;
import com.igexin.push.message.SessionMessage;
import com.igexin.push.message.TextMessage;
import com.igexin.push.net.ResponseHandler;
import com.igexin.push.net.status.ConnectStatus;
import com.igexin.push.task.HeartbeatTask;
import com.igexin.sdk.PushService;
import com.igexin.stub.PushServer;

import java.net.Socket;
import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// T1, T2, T8: the service's core connects to the loopback push server, writes queued messages
// through the codec, reads the replies back to the dispatcher, and times out unanswered ones.
@RunWith(RobolectricTestRunner.class)
public class PushConnectionTest {
    // one server for the class: the socket layer reconnects to it after each test's restart
    public static PushServer server;

    @Before
    public void connect() throws Exception {
        if (server == null) {
            server = new PushServer();
        }
        ServerConfig.serverAddress = server.address();
        CoreConstants.networkConnected = true;
        CoreConstants.pushEnabled = true;
        CoreConstants.sdkEnabled = true;
        // the expiry check stays: the remote config gives a deadline a day ahead
        ConfigUpdater.apply("{\"sdkDeadline\":" + (System.currentTimeMillis() + 86400000L) + "}", false);
        PushService.startCore(RuntimeEnvironment.getApplication());
        SocketManager manager = SocketManager.getInstance();
        boolean wasUp = isUp(manager);
        CoreRegistry.Holder.getInstance().connectionController.tryConnect();
        ConnectionController.reconnect(true);
        for (int i = 0; i < 200 && !isUp(manager); i++) {
            Thread.sleep(50);
        }
        assertTrue(isUp(manager));
        // a new connection logs in: its answer is in before the test starts
        for (int i = 0; i < 200 && !wasUp && !PushManager2.loggedIn; i++) {
            Thread.sleep(50);
        }
        server.received.clear();
    }

    private static boolean isUp(SocketManager manager) {
        Socket socket = manager.socket;
        PacketSendTask writer = manager.writeWorker;
        return socket != null && !socket.isClosed() && socket.getPort() == server.port()
                && writer != null && writer.running;
    }

    private static void await(ServiceTask task) throws InterruptedException {
        for (int i = 0; i < 200 && !task.dispatched; i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void heartbeatIsWrittenAndItsReplyEndsTheWait() throws Exception {
        ServiceTask sent = (ServiceTask) TaskScheduler.getInstance().send(server.address(), 0, new HeartbeatPacket(), 10, new ResponseHandler());
        await(sent);
        assertTrue(server.received.contains(0));
        assertTrue(sent.dispatched);
        synchronized (SocketManager.LOCK) {
            assertFalse(SocketManager.getInstance().tasks.contains(sent));
        }
    }

    @Test
    public void unansweredMessageExpiresAndRecordsTheTimeout() throws Exception {
        // waiting tasks are ordered by enqueue time plus their delay in seconds
        ServiceTask late = new ServiceTask("a", null);
        ServiceTask soon = new ServiceTask("b", null);
        late.delaySeconds = 10;
        soon.delaySeconds = 1;
        soon.enqueuedAt = 100;
        assertTrue(SocketManager.getInstance().deadlineOrder.compare(soon, late) < 0);
        ConnectStatus.lastCode = ConnectStatus.OK;
        ServiceTask sent = (ServiceTask) TaskScheduler.getInstance().send(server.address(), 0, new QuadStringMessage(), 1, new ResponseHandler());
        for (int i = 0; i < 100 && !server.received.contains(QuadStringMessage.TYPE); i++) {
            Thread.sleep(50);
        }
        assertFalse(sent.dispatched);
        Thread.sleep(1100);
        int connections = server.connections;
        SocketManager.getInstance().runTasks("check");
        assertTrue(sent.dispatched);
        assertEquals(ConnectStatus.REPLY_TIMEOUT, ConnectStatus.lastCode);
        for (int i = 0; i < 200 && server.connections == connections; i++) {
            Thread.sleep(50);
        }
        assertTrue(server.connections > connections);
        // the new connection's login is answered before the next test
        for (int i = 0; i < 200 && !(server.received.contains(PushServer.TYPE_LOGIN) && PushManager2.loggedIn); i++) {
            Thread.sleep(50);
        }
    }

    @Test
    public void heartbeatTimerReschedulesOfflineAndSendsTheCheckOnline() throws Exception {
        ConnectionController controller = CoreRegistry.Holder.getInstance().connectionController;
        boolean online = PushManager2.online;
        boolean connected = controller.connected;
        try {
            HeartbeatTask task = HeartbeatTask.getInstance();
            PushManager2.online = false;
            long before = System.currentTimeMillis();
            TaskScheduler.getInstance().runTask(task, true, false);
            assertTrue(PushManager2.lastHeartbeatTime >= before);
            assertTrue(task.executeTime >= before + HeartbeatConfig.getInstance().getInterval());
            assertFalse(server.received.contains(0));

            PushManager2.online = true;
            controller.connected = true;
            TaskScheduler.getInstance().runTask(task, true, false);
            for (int i = 0; i < 100 && !server.received.contains(0); i++) {
                Thread.sleep(50);
            }
            assertTrue(server.received.contains(0));
        } finally {
            PushManager2.online = online;
            controller.connected = connected;
        }
    }

    // The start's joins after login: each of three server drops is followed by a new connection
    // and login, then a heartbeat goes out and its answer comes back and a client message leaves;
    // a session message without task id, echoed back twice by the server, is taken once
    @Test
    public void loggedInClientSendsAndComesBackAfterEachDrop() throws Exception {
        for (int drop = 0; drop < 3; drop++) {
            int connections = server.connections;
            server.dropConnections();
            for (int i = 0; i < 200 && !server.received.contains(PushServer.TYPE_LOGIN); i++) {
                Thread.sleep(50);
            }
            assertTrue(server.connections > connections);
            for (int i = 0; i < 200 && !PushManager2.online; i++) {
                Thread.sleep(50);
            }
            assertTrue(PushManager2.online);
            server.received.clear();

            long before = System.currentTimeMillis();
            TaskScheduler.getInstance().runTask(HeartbeatTask.getInstance(), true, false);
            for (int i = 0; i < 200 && Connection.Manager.getInstance().lastHeartbeatResponse < before; i++) {
                Thread.sleep(50);
            }
            assertTrue(server.received.contains(0));
            assertTrue(Connection.Manager.getInstance().lastHeartbeatResponse >= before);
            MessageDispatcher.sendClientIdMessage("cid-16");
            for (int i = 0; i < 200 && !server.received.contains(TextMessage.TYPE); i++) {
                Thread.sleep(50);
            }
            assertTrue(server.received.contains(TextMessage.TYPE));
        }

        SessionMessage session = new SessionMessage();
        session.msgId = System.currentTimeMillis();
        session.appId = "app";
        ConnectionController controller = CoreRegistry.Holder.getInstance().connectionController;
        for (int sent = 1; sent <= 2; sent++) {
            PushManager2.sessionSynced = true; // a session taken as new clears it
            assertEquals(0, controller.sendCommand("", session, false));
            for (int i = 0; i < 200 && Collections.frequency(server.received, ItemListMessage.TYPE) < sent; i++) {
                Thread.sleep(50);
            }
            assertEquals(sent, Collections.frequency(server.received, ItemListMessage.TYPE));
            assertEquals(String.valueOf(session.msgId), CoreConstants.sessionId);
            assertEquals(sent == 2, PushManager2.sessionSynced);
        }
    }
}
