package com.meizu.cloud.pushsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.util.Log;

import com.meizu.cloud.pushsdk.alarm.AlarmTimer;
import com.meizu.cloud.pushsdk.crypto.HttpRequester;
import com.meizu.cloud.pushsdk.executor.CachedExecutor;
import com.meizu.cloud.pushsdk.executor.PriorityExecutor;
import com.meizu.cloud.pushsdk.executor.SingleExecutor;
import com.meizu.cloud.pushsdk.log.LogManager;
import com.meizu.cloud.pushsdk.stub.PushServiceApp;
import com.meizu.cloud.pushsdk.util.NotificationIdStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PushClientTest {
    private boolean logged(String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PushMessageReceiver")) {
            if (item.msg.contains(text)) {
                return true;
            }
        }
        return false;
    }

    /** Joining: the push receiver in the manifest offers the service's Intents to the handlers until one takes it. */
    @Test
    public void receiverOffersIntentsToHandlers() {
        Application app = RuntimeEnvironment.getApplication();
        LogManager.getInstance().setDebugEnabled(true);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("handled by type 8"));
        ShadowLog.clear();
        // the target package is read under the name "" as well: "P2", whose message switch is on
        NotificationIdStore.setThroughMessageSwitch(app, app.getPackageName(), false);
        PushServiceApp.send(app, "", "", "P2");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("handled by type 8"));
        assertTrue(logged("message intent"));
        ShadowLog.clear();
        NotificationIdStore.setThroughMessageSwitch(app, "P2", false);
        PushServiceApp.send(app, "", "", "P2");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(logged("registered: P2"));
        assertEquals("P2", NotificationIdStore.getPushId(app, app.getPackageName()));
        ShadowLog.clear();
        PushServiceApp.send(app, "other");
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(logged("handled"));
    }

    /** M26: the encrypted requester cannot be built: its key store reads the empty names. */
    @Test
    public void encryptedRequesterCannotBeBuilt() {
        try {
            HttpRequester.getInstance(RuntimeEnvironment.getApplication());
            throw new AssertionError("built");
        } catch (RuntimeException expected) {
            // NumberFormatException or ClassCastException from the key store
        }
    }

    /** M27: each shared executor runs its work; the single one in order on one thread. */
    @Test
    public void executorsRunWork() throws Exception {
        final CountDownLatch done = new CountDownLatch(3);
        final StringBuilder order = new StringBuilder();
        CachedExecutor.getInstance().execute(done::countDown);
        PriorityExecutor.getInstance().execute(() -> {
            assertEquals(Thread.MAX_PRIORITY, Thread.currentThread().getPriority());
            done.countDown();
        });
        SingleExecutor.getInstance().execute(() -> order.append('a'));
        SingleExecutor.getInstance().execute(() -> {
            order.append('b');
            done.countDown();
        });
        assertTrue(done.await(5, TimeUnit.SECONDS));
        assertEquals("ab", order.toString());
    }

    /** M28: with no alarm service under the name "" start fails after registering; the broadcast runs the work once. */
    @Test
    public void alarmRunsOnceOnBroadcast() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(Looper.getMainLooper()).idle();
        AtomicInteger runs = new AtomicInteger();
        AlarmTimer timer = new AlarmTimer(app, runs::incrementAndGet, 1000);
        try {
            timer.start();
            throw new AssertionError("no alarm manager");
        } catch (NullPointerException expected) {
            // getSystemService("") is null
        }
        assertFalse(timer.start());
        app.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent(""));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, runs.get());
        timer.cancel();
        Log.i("test", "alarm ran " + runs.get());
    }
}
