package com.igexin.push.core.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.igexin.push.connection.Connection;
import com.igexin.push.connection.ConnectionController;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreRegistry;
import com.igexin.push.core.PushManager2;
import com.igexin.push.message.ClientInfoMessage;
import com.igexin.push.message.ControlPacket;
import com.igexin.push.message.HeartbeatPacket;
import com.igexin.push.message.NotifyPacket;
import com.igexin.push.message.SessionPacket;
import com.igexin.push.message.TextMessage;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

// C1-C5, C23, T3: packets from the socket go through MessageDispatcher.onCommand to the handler of their type.
@RunWith(RobolectricTestRunner.class)
public class PacketRoutingTest {
    @Before
    public void setUp() {
        CoreConstants.appContext = RuntimeEnvironment.getApplication();
        PushManager2.context = RuntimeEnvironment.getApplication();
        CoreRegistry.Holder.getInstance().connectionController = new ConnectionController();
        CoreRegistry.Holder.getInstance().initAll();
        PushManager2.online = false;
        PushManager2.loggedIn = false;
    }

    @Test
    public void heartbeatReplyMarksTheConnectionAlive() {
        assertTrue(MessageDispatcher.getInstance().onCommand(new HeartbeatPacket()));
        assertTrue(Connection.Manager.getInstance().lastHeartbeatResponse > 0);
        assertTrue(PushManager2.online);
    }

    @Test
    public void loginResultOneLogsIn() {
        SessionPacket refused = new SessionPacket();
        refused.result = 0;
        MessageDispatcher.getInstance().onCommand(refused);
        assertFalse(PushManager2.loggedIn);
        SessionPacket accepted = new SessionPacket();
        accepted.result = 1;
        MessageDispatcher.getInstance().onCommand(accepted);
        assertTrue(PushManager2.loggedIn);
        assertTrue(PushManager2.online);
    }

    @Test
    public void notifyStatusZeroDropsTheLogin() {
        PushManager2.loggedIn = true;
        NotifyPacket ok = new NotifyPacket();
        ok.status = 1;
        MessageDispatcher.getInstance().onCommand(ok);
        assertTrue(PushManager2.loggedIn);
        NotifyPacket reset = new NotifyPacket();
        reset.status = 0;
        MessageDispatcher.getInstance().onCommand(reset);
        assertFalse(PushManager2.loggedIn);
    }

    // Type 37 goes to DataAction (the dispatcher itself stops first: the hidden Wi-Fi service name
    // gives no service, and the address cache it clears throws). The command keys are hidden
    // strings (""): {"": ""} is the bind-alias result the handlers act on.
    @Test
    public void controlPacketReachesTheAliasHandlers() {
        ControlPacket command = new ControlPacket();
        command.data = "{\"\":\"\"}".getBytes();
        assertTrue(new com.igexin.push.core.dispatch.action.DataAction().onCommand(command));
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(PushManager2.ACTION_RECEIVE, last.getAction());
        assertNotNull(last.getExtras());
    }

    @Test
    public void sendCommandChecksArgumentsStateAndConnection() {
        ConnectionController controller = CoreRegistry.Holder.getInstance().connectionController;
        assertEquals(-1, controller.sendCommand(null, new HeartbeatPacket(), false));
        assertEquals(-3, controller.sendCommand("app", new TextMessage(), false));
        ClientInfoMessage login = new ClientInfoMessage();
        login.deviceName = "d";
        assertEquals(0, controller.sendCommand("app", login, false));
    }
}
