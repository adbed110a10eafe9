package com.igexin.push.core.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;

import com.igexin.net.socket.PushConnectionTest;
import com.igexin.push.core.AppContext;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreRegistry;
import com.igexin.push.core.PushManager2;
import com.igexin.push.core.StateTracker;
import com.igexin.push.core.action.DelayAction;
import com.igexin.push.extension.mod.PushTaskBean;
import com.igexin.push.message.NotifyPacket;
import com.igexin.push.protocol.codec.CodecState;
import com.igexin.push.protocol.event.ConnectEvent;
import com.igexin.push.protocol.event.StopEvent;
import com.igexin.push.task.NetworkCheckTask;
import com.igexin.sdk.PushReceiver;
import com.igexin.sdk.PushService;
import com.igexin.stub.PushServer;

import java.io.File;

import org.json.JSONObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// C7-C10, C14: the dispatcher as the program joins it: the started core (the push service's
// startCore, connected to the loopback push server), the service's start commands, the push
// receiver's broadcasts. The hidden strings are "": extra and action keys are "".
@RunWith(RobolectricTestRunner.class)
public class DispatcherJobsTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private boolean running;
    private boolean networkConnected;

    @Before
    public void startCore() throws Exception {
        new PushConnectionTest().connect(); // one started core and push server for the test JVM
        running = CoreConstants.running;
        networkConnected = CoreConstants.networkConnected;
    }

    @After
    public void restore() {
        CoreConstants.running = running;
        CoreConstants.networkConnected = networkConnected;
        CoreConstants.reconnecting = false;
        CoreConstants.cachePath = null;
        PushManager2.getInstance().flush();
    }

    // C14: the start ran startTasks (heartbeat and network check queued, actions registered)
    @Test
    public void startTasksRanFromTheStartAndMarksEachStep() throws Exception {
        for (int i = 0; i < 100 && !(CoreConstants.initFlagA && CoreConstants.initFlagB && CoreConstants.initFlagC); i++) {
            Thread.sleep(50);
        }
        assertTrue(CoreConstants.initFlagA && CoreConstants.initFlagB && CoreConstants.initFlagC);
        CoreConstants.initFlagC = false;
        MessageDispatcher.startTasks();
        assertTrue(CoreConstants.initFlagC);
    }

    // C15 -> C14: the delay action's end time is the one checkSyncTime reads
    @Test
    public void checkSyncTimeTurnsOffOnlyAfterTheDelayActionsEnd() throws Exception {
        DelayAction action = new DelayAction();
        action.executeAction(new PushTaskBean(), action.parseAction(new JSONObject("{\"\":\"30\"}")));
        MessageDispatcher.checkSyncTime();
        assertTrue(CoreConstants.sdkEnabled);
        CoreConstants.syncTime = System.currentTimeMillis() - 1;
        MessageDispatcher.checkSyncTime();
        assertFalse(CoreConstants.sdkEnabled);
    }

    // C9: a start command takes the extra, pauses a running client and drops the stored name of
    // a custom service (the app's service is the default one); the foreground extra sets foreground
    @Test
    public void startCommandsSetTheIntentExtraAndForeground() throws Exception {
        assertSame(PushService.class, MessageDispatcher.getServiceClass(app));
        File stored = new File(app.getFilesDir(), "service");
        assertTrue(stored.createNewFile());
        CoreConstants.cachePath = stored.getPath();
        CoreConstants.running = true;
        Intent start = new Intent(app, PushService.class).putExtra("", "extra");
        Robolectric.buildService(PushService.class, start).create().startCommand(0, 1);
        assertEquals("extra", CoreConstants.intentExtra);
        assertTrue(CoreConstants.reconnecting);
        assertFalse(CoreRegistry.Holder.getInstance().foreground);
        assertFalse(stored.exists());

        Intent foreground = new Intent(app, PushService.class).putExtra("", true);
        Robolectric.buildService(PushService.class, foreground).create().startCommand(0, 2);
        assertTrue(CoreRegistry.Holder.getInstance().foreground);
        assertNull(CoreConstants.intentExtra); // the one key "" holds a boolean, not a string
    }

    // C8: an app command bundle reaches handleBundle; no command label matches "", so only
    // SyncManager.init() runs: the core's contexts fall back to the app context
    @Test
    public void commandBundleOnlyFillsTheContexts() {
        CoreConstants.applicationContext = null;
        int clicks = CoreConstants.limit;
        Intent command = new Intent(app, PushService.class).putExtra("", "command");
        Robolectric.buildService(PushService.class, command).create().startCommand(0, 3);
        assertSame(AppContext.context, CoreConstants.applicationContext);
        assertEquals(clicks, CoreConstants.limit);
    }

    // C10: the push receiver hands broadcasts to handleAction; only the action "" matches: reconnect
    @Test
    public void receiverBroadcastOfTheEmptyActionReconnects() {
        StateTracker.getInstance().set(StateTracker.State.STOPPING);
        new PushReceiver().onReceive(app, new Intent("other"));
        new PushReceiver().onReceive(app, new Intent());
        assertEquals(StateTracker.State.STOPPING, StateTracker.getInstance().get());
        new PushReceiver().onReceive(app, new Intent(""));
        assertEquals(StateTracker.State.NETWORK_CHANGED, StateTracker.getInstance().get());
    }

    // C10: a delay already set at no more than 10 s stays; else the network check runs in 1-1.1 s
    @Test
    public void delayedCheckIsScheduledUnlessAShortDelayIsSet() {
        NetworkCheckTask task = NetworkCheckTask.getInstance();
        CoreConstants.retryDelayMs = 5000;
        task.scheduleNext(600000);
        long kept = task.executeTime;
        MessageDispatcher.scheduleDelayedTask("");
        assertEquals(kept, task.executeTime);
        CoreConstants.retryDelayMs = 0;
        long before = System.currentTimeMillis();
        MessageDispatcher.scheduleDelayedTask("");
        assertTrue(task.executeTime >= before + 1000 && task.executeTime <= System.currentTimeMillis() + 1100);
    }

    // C7: the connection listener routes packets to onCommand and handles the stop event
    @Test
    public void connectionEventsRoutePacketsAndStopTheSession() throws Exception {
        MessageDispatcher dispatcher = MessageDispatcher.getInstance();
        PushManager2.loggedIn = true;
        NotifyPacket reset = new NotifyPacket();
        reset.status = 0;
        PushConnectionTest.server.received.clear();
        assertFalse(dispatcher.onEvent(reset));
        // the reset logs in again: its answer is in before the stop event
        for (int i = 0; i < 200 && !PushManager2.loggedIn; i++) {
            Thread.sleep(25);
        }
        assertTrue(PushConnectionTest.server.received.contains(PushServer.TYPE_LOGIN));
        assertTrue(PushManager2.loggedIn);

        CoreConstants.running = true;
        CodecState.sequence = 7;
        assertFalse(dispatcher.onEvent(new StopEvent()));
        assertFalse(CoreConstants.running);
        assertEquals(-1, CodecState.sequence);
    }

    // C7: a lost connection (the socket layer's ConnectEvent) marks the connection stopping; with
    // the hidden Wi-Fi service name the address cache lookup throws before that
    @Test
    public void connectEventMarksTheConnectionStopping() {
        StateTracker.getInstance().set(StateTracker.State.NETWORK_CHANGED);
        try {
            MessageDispatcher.getInstance().onEvent(new ConnectEvent());
        } catch (NullPointerException hiddenServiceName) {
            assertEquals(StateTracker.State.NETWORK_CHANGED, StateTracker.getInstance().get());
            return;
        }
        assertEquals(StateTracker.State.STOPPING, StateTracker.getInstance().get());
    }
}
