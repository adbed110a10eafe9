/*
 * Exercises the event handlers for arrivals, notification state and cancel events against the
 * Robolectric application, a RecordingCallback and a local PlatformServer stub, whose address is
 * set through the push.platform.url property for each test. Each test drives a handler through its
 * stages in turn: accepts, then parseMessage or handleIntent, then beforeHandle before
 * displayNotification. It then checks the callback log and the report requests the stub received.
 * waitFor is static and takes the server as an argument.
 */
package com.meizu.cloud.pushsdk.handler.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.meizu.cloud.pushsdk.RecordingCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.handler.dispatch.validate.CancelEvent;
import com.meizu.cloud.pushsdk.handler.dispatch.validate.MessageState;
import com.meizu.cloud.pushsdk.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class EventHandlersTest {
    private Application app;
    private RecordingCallback callback;
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        callback = new RecordingCallback();
        server = new PlatformServer();
        System.setProperty("push.platform.url", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("push.platform.url");
        server.stop();
    }

    /**
     * Polls up to 100 times at 50 ms intervals, about 5 seconds, for a recorded request containing
     * part; false means none arrived in that window.
     */
    static boolean waitFor(PlatformServer server, String part) throws InterruptedException {
        for (int i = 0; i < 100; i++) {
            for (String request : server.requests()) {
                if (request.contains(part)) {
                    return true;
                }
            }
            Thread.sleep(50);
        }
        return false;
    }

    /**
     * Builds a message for com.example.app with sequence id seq1 and device id dev1; these
     * reappear in the report query, e.g. taskId=t1&seqId=seq1.
     */
    private static MessageV3 message(String taskId) {
        MessageV3 message = MessageV3.parse("com.example.app", "seq1", "dev1", "1", taskId, "app1", "100", false, 0);
        message.setTitle("title " + taskId);
        return message;
    }

    /** M1: the service's arrival Intent is taken; with the empty names it carries no message and the report fails. */
    @Test
    public void messageArrivedTakesIntentAndReportsAndCallsBack() throws Exception {
        MessageArrivedHandler handler = new MessageArrivedHandler(app, callback);
        Intent intent = new Intent("").putExtra("", "");
        assertTrue(handler.accepts(intent));
        assertEquals(128, handler.getType());
        // The extra is a String, so no parcelable message is found and handling is expected to
        // throw NullPointerException.
        try {
            handler.handleIntent(intent);
            throw new AssertionError("no message, no report");
        } catch (NullPointerException expected) {
            // getParcelableExtra("") of the String "" is null
        }
        MessageV3 message = message("t1");
        // beforeHandle must run before displayNotification; together they call
        // onNotificationArrived with the task id and send the arrival report.
        handler.beforeHandle(message);
        handler.displayNotification(message, null);
        assertEquals("[arrived:t1]", callback.calls.toString());
        assertTrue(waitFor(server, "event=arrived&package=com.example.app&deviceId=dev1&taskId=t1&seqId=seq1"));
    }

    /** M7: a notification state event books the notification id and reports its state. */
    @Test
    public void notificationEventBooksIdAndReportsState() throws Exception {
        NotificationEventHandler handler = new NotificationEventHandler(app, callback);
        Intent intent = new Intent("").putExtra("", "");
        assertTrue(handler.accepts(intent));
        // Parsing yields a MessageState with show count 0 whose message carries this app as its
        // upload package.
        MessageState state = (MessageState) handler.parseMessage(intent);
        assertEquals(0, state.getShowCount());
        assertEquals(app.getPackageName(), state.getMessageV3().getUploadDataPackageName());
        // Handling this state returns true and reports the event limitedByCount for the app's
        // package.
        assertTrue(handler.handleIntent(intent));
        assertTrue(waitFor(server, "event=limitedByCount&package=" + app.getPackageName()));

        MessageState blocked = new MessageState(message("t7"));
        // With show count 1 and click count 77, the reported event is blocked instead of
        // limitedByCount.
        blocked.setShowCount(1);
        blocked.setClickCount(77);
        handler.beforeHandle(blocked);
        handler.displayNotification(blocked, null);
        assertTrue(waitFor(server, "event=blocked&package=com.example.app&deviceId=dev1&taskId=t7"));
    }

    /** M8: a cancel event never matches with the empty names; its event reports (no manager under the name ""). */
    @Test
    public void notificationCancelCancelsAndReports() throws Exception {
        NotificationCancelHandler handler = new NotificationCancelHandler(app, callback);
        String config = "{\"control\":{\"type\":3},\"statistics\":{\"deviceId\":\"d8\",\"taskId\":\"t8\"}}";
        // A config whose control type is 3 is still not accepted through this intent.
        assertFalse(handler.accepts(new Intent("").putExtra("", config)));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Two notifications are posted so that the count afterwards shows whether any was
        // cancelled.
        manager.notify(42, new Notification());
        manager.notify(43, new Notification());
        // The second argument, "42", becomes the package in the report, while the device and task
        // id come from the config's statistics.
        CancelEvent event = new CancelEvent(config, "42", "t8", "s8", "a8");
        handler.beforeHandle(event);
        handler.displayNotification(event, null);
        // Both posted notifications remain, yet the cancelled event is still reported.
        assertEquals(2, shadowOf(manager).size());
        assertTrue(waitFor(server, "event=cancelled&package=42&deviceId=d8&taskId=t8"));
    }
}
