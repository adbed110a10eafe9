package com.igexin.push.core.action;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.net.socket.PushConnectionTest;
import com.igexin.push.connection.ConnectionController;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreRegistry;
import com.igexin.push.core.IntentDispatcher;
import com.igexin.push.core.dispatch.MessageDispatcher;
import com.igexin.push.core.message.DelayBean;
import com.igexin.push.dispatch.BackoffScheduler;
import com.igexin.push.extension.mod.BaseActionBean;
import com.igexin.push.extension.mod.PushTaskBean;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// C15, C18, C19 and the action engine: actions parse their JSON (keys are hidden strings: ""),
// act on the core state and hand on by action id; T10: the reconnect backoff.
@RunWith(RobolectricTestRunner.class)
public class ActionsTest {
    @Before
    public void setUp() throws Exception {
        new PushConnectionTest().connect(); // one started core and push server for the test JVM
        CoreRegistry.Holder.getInstance().initAll();
    }

    @Test
    public void delayActionKeepsThePushClientOnForItsSeconds() throws Exception {
        DelayAction action = new DelayAction();
        BaseActionBean bean = action.parseAction(new JSONObject("{\"\":\"30\"}"));
        assertEquals(30L, ((DelayBean) bean).delaySeconds);
        ConnectionController controller = CoreRegistry.Holder.getInstance().connectionController;
        controller.connected = false;
        CoreConstants.sdkEnabled = false;
        long before = System.currentTimeMillis();
        assertTrue(action.executeAction(new PushTaskBean(), bean));
        assertTrue(CoreConstants.sdkEnabled);
        assertTrue(controller.connected); // the switch is back on: the client connects
        assertTrue(CoreConstants.syncTime >= before + 30000L);
        assertNull(action.parseAction(new JSONObject("{\"\":\"soon\"}")));
    }

    @Test
    public void pushSwitchTurnsThePushClientOff() throws Exception {
        CoreConstants.sdkEnabled = true;
        PushSwitchAction action = new PushSwitchAction();
        BaseActionBean bean = action.parseAction(new JSONObject("{\"\":\"\"}"));
        assertNotNull(bean);
        assertTrue(action.executeAction(new PushTaskBean(), bean));
        assertFalse(CoreConstants.sdkEnabled);
        assertNull(action.parseAction(new JSONObject("{}")));
    }

    @Test
    public void removeTaskDropsThePendingTask() throws Exception {
        PushTaskBean task = new PushTaskBean();
        task.setTaskId("t");
        task.setMessageId("m");
        CoreConstants.pendingTasks.put(MessageDispatcher.joinKey("t", "m"), task);
        RemoveTaskAction action = new RemoveTaskAction();
        BaseActionBean bean = action.parseAction(new JSONObject("{\"\":\"\"}"));
        action.executeAction(task, bean);
        assertFalse(CoreConstants.pendingTasks.containsKey("tm"));
    }

    @Test
    public void engineRunsOnlyKnownActionsOfPendingTasks() {
        assertFalse(IntentDispatcher.getInstance().check("none", "none", "1"));
        PushTaskBean task = new PushTaskBean();
        CoreConstants.pendingTasks.put(MessageDispatcher.joinKey("t2", "m2"), task);
        BaseActionBean off = new BaseActionBean();
        off.setActionId("1");
        off.setType(IntentDispatcher.TYPE_PUSH_SWITCH);
        off.setDoActionId("");
        task.addAction(off);
        CoreConstants.sdkEnabled = true;
        assertTrue(IntentDispatcher.getInstance().check("t2", "m2", "1"));
        assertFalse(CoreConstants.sdkEnabled);
        assertEquals(1, task.getCurrentActionid());
        assertFalse(IntentDispatcher.getInstance().check("t2", "m2", "2"));
    }

    // the hidden connectivity service name gives no network: the longest wait
    @Test
    public void backoffWaitsTheLongestWithoutNetwork() {
        assertEquals(1200000L, new BackoffScheduler().nextDelay());
    }
}
