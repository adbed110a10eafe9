package com.meizu.cloud.pushsdk.handler.report;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.meizu.cloud.pushsdk.RecordingCallback;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.MessageNotifier;
import com.meizu.cloud.pushsdk.stub.PlatformServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ReportHandlersTest {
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

    private boolean waitFor(String part) throws InterruptedException {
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

    private MessageV3 message(String pkg, String taskId) {
        MessageV3 message = MessageV3.parse(pkg, "s", "d", "1", taskId, "a", "9", false, 0);
        message.setTitle("T" + taskId);
        message.setContent("C" + taskId);
        return message;
    }

    /** M2: the arrival is reported, then shown by the notifier and handed to the running app as a String. */
    @Test
    public void arrivedMessageIsReportedShownAndPassedOn() throws Exception {
        MessageArriveHandler handler = new MessageArriveHandler(app, callback);
        Intent intent = new Intent("").putExtra("", "");
        assertTrue(handler.accepts(intent));
        try {
            handler.handleIntent(intent);
            throw new AssertionError("the String extra is no message");
        } catch (NullPointerException expected) {
            // reportToServer(null)
        }
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo();
        process.processName = "com.example.other";
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
        MessageV3 message = message("com.example.other", "t2");
        message.getAdvanceSetting().getNotifyType().setVibrate(false);
        handler.reportMessage(message);
        handler.handleNotification(message, new MessageNotifier(app));
        assertTrue(waitFor("event=received&package=com.example.other&deviceId=d&taskId=t2"));
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification shown = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("Tt2", shown.extras.getString("android.title"));
        assertEquals(Notification.DEFAULT_SOUND | Notification.DEFAULT_LIGHTS, shown.defaults);
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent passed = sent.get(sent.size() - 1);
        assertEquals("com.example.other", passed.getPackage());
        assertEquals("", passed.getStringExtra(""));
        handler.handleNotification(message, null);
        assertEquals(1, shadowOf(manager).size());
    }

    /** M3: the report handler reports the arrival and displays nothing. */
    @Test
    public void reportHandlerReportsOnly() throws Exception {
        MessageReportHandler handler = new MessageReportHandler(app, callback);
        assertTrue(handler.accepts(new Intent("").putExtra("", "")));
        assertFalse(handler.accepts(new Intent("other")));
        handler.reportMessage(message("com.example.r", "t3"));
        assertTrue(waitFor("event=received&package=com.example.r&deviceId=d&taskId=t3"));
        assertTrue(callback.calls.isEmpty());
    }

    /** M29: one Intent per package is kept; a broadcast starts them one by one, all but the last silenced. */
    @Test
    public void bufferedIntentsStartOnBroadcast() throws Exception {
        shadowOf(Looper.getMainLooper()).idle();
        IntentBuffer buffer = new IntentBuffer(app);
        MessageV3 first = message("com.example.a", "1");
        MessageV3 replaced = message("com.example.b", "2");
        MessageV3 last = message("com.example.b", "3");
        buffer.enqueue(new Intent("svc").setPackage("com.chavesgu.scan.pushservice").putExtra("", first), "com.example.a");
        buffer.enqueue(new Intent("svc").setPackage("com.chavesgu.scan.pushservice").putExtra("", replaced), "com.example.b");
        buffer.enqueue(new Intent("svc").setPackage("com.chavesgu.scan.pushservice").putExtra("", last), "com.example.b");
        app.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        List<Intent> started = new ArrayList<>();
        for (int i = 0; i < 100 && started.size() < 2; i++) {
            Intent next = shadowOf(app).getNextStartedService();
            if (next != null) {
                started.add(next);
            } else {
                Thread.sleep(50);
            }
        }
        assertEquals(2, started.size());
        MessageV3 a = started.get(0).getParcelableExtra("");
        MessageV3 b = started.get(1).getParcelableExtra("");
        assertEquals("1", a.getTaskId());
        assertFalse(a.getAdvanceSetting().getNotifyType().isSound());
        assertNull(a.getAdvanceSettingEx().getSoundTitle());
        assertEquals("3", b.getTaskId());
        assertTrue(b.getAdvanceSetting().getNotifyType().isVibrate());
        assertNotNull(b);
    }
}
