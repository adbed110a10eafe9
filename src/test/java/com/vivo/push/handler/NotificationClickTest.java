/*
 * Builds notification-click commands (command 5) directly as NotificationPayloadCommand and runs
 * them through PushTaskFactory.run. Each test then checks which activity was started, what the
 * notification manager still shows, what went back to the service and what the recorded callback
 * got. setUp installs the service at version 1400 and keeps its ShadowPackageManager, through
 * which tests register this app's activities and their export flag. Clicks cover skip types 1 to 4
 * and an unknown 9, plus one addressed to another package.
 */
package com.vivo.push.handler;

import static com.vivo.push.PushTestSupport.app;
import static com.vivo.push.PushTestSupport.callback;
import static com.vivo.push.PushTestSupport.recordCallbacks;
import static com.vivo.push.PushTestSupport.drain;
import static com.vivo.push.PushTestSupport.installService;
import static com.vivo.push.PushTestSupport.sentToService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.net.Uri;

import com.vivo.push.command2.NotificationPayloadCommand;
import com.vivo.push.model.InsideNotificationItem;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.util.NotifyAdapterUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.Arrays;
import java.util.Collections;

/** Command 5 (a notification click) handed to the factory as the push service sends it, unpacked. */
@RunWith(RobolectricTestRunner.class)
public class NotificationClickTest {
    /**
     * Returned by installService(1400); activity() registers this app's components through it.
     */
    private ShadowPackageManager pm;

    @Before
    public void setUp() {
        recordCallbacks();
        pm = installService(1400);
    }

    /**
     * The first argument is the package the click is for, and 7L is the id of the notification the
     * first test shows; the "from" entry of params is expected back as an extra on the started
     * activity.
     */
    private static NotificationPayloadCommand click(String content, int skipType, String skipContent) throws Exception {
        JSONObject item = new JSONObject().put("title", "Sale").put("skipType", skipType).put("skipContent", skipContent)
                .put("params", new JSONObject().put("from", "push"));
        return new NotificationPayloadCommand(content, 7L, new InsideNotificationItem(item));
    }

    /**
     * Polls up to 200 times, 25 ms apart (about 5 s), because the activity start may come after
     * the first drain(); returns null if none arrives.
     */
    private static Intent nextStartedActivity() throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            Intent started = shadowOf(app()).getNextStartedActivity();
            if (started != null) {
                return started;
            }
            Thread.sleep(25);
        }
        return null;
    }

    /**
     * Adds the component if it is absent and sets its exported flag, which the intent-click test
     * uses to separate allowed targets from refused ones.
     */
    private ComponentName activity(String name, boolean exported) {
        ComponentName component = new ComponentName(app(), name);
        ActivityInfo info = pm.addActivityIfNotPresent(component);
        info.exported = exported;
        return component;
    }

    @Test
    public void clickOpensTheAppAndTellsIt() throws Exception {
        ComponentName main = activity("app.MainActivity", true);
        // A MAIN/LAUNCHER filter makes MainActivity this app's launch activity, which a
        // skip-type-1 click is expected to open.
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, launcher);
        NotificationManager notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification 7 under the push tag matches the click's message id, so the click is
        // expected to clear it.
        notifications.notify(NotifyAdapterUtil.TAG, 7, new Notification.Builder(app(), "push")
                .setSmallIcon(android.R.drawable.stat_notify_chat).build());

        PushTaskFactory.run(app(), click(app().getPackageName(), 1, null));
        drain();
        Intent started = nextStartedActivity();
        drain();
        assertEquals(main, started.getComponent());
        // Only the NEW_TASK bit is checked, since an activity started from a non-activity context
        // needs it; other flags may also be set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
        assertEquals("push", started.getStringExtra("from"));
        assertEquals(0, notifications.getActiveNotifications().length);
        assertEquals(Collections.singletonList(2012), sentToService());
        UPSNotificationMessage clicked = (UPSNotificationMessage) callback().getReceived().get(0);
        assertEquals(1, clicked.getSkipType());
    }

    @Test
    public void intentClickStartsOnlyThisAppsExportedActivities() throws Exception {
        ComponentName detail = activity("app.DetailActivity", true);
        ComponentName hidden = activity("app.HiddenActivity", false);
        // An intent URI naming another package's component, which the click must not start.
        String other = new Intent().setComponent(new ComponentName("other.app", "other.Activity")).toUri(Intent.URI_INTENT_SCHEME);
        PushTaskFactory.run(app(), click(app().getPackageName(), 4, other));
        // This app's own activity, but not exported, so it is refused too.
        PushTaskFactory.run(app(), click(app().getPackageName(), 4, new Intent().setComponent(hidden).toUri(Intent.URI_INTENT_SCHEME)));
        drain();
        // Neither refused click starts anything or reaches the app's callback.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertTrue(callback().getReceived().isEmpty());

        PushTaskFactory.run(app(), click(app().getPackageName(), 4, new Intent().setComponent(detail).toUri(Intent.URI_INTENT_SCHEME)));
        drain();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(detail, started.getComponent());
        // The started intent is pinned to this package and must carry both NEW_TASK and CLEAR_TOP.
        assertEquals(app().getPackageName(), started.getPackage());
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP,
                started.getFlags() & (Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP));
        assertEquals(1, callback().getReceived().size());
    }

    @Test
    public void urlNothingUnknownAndForeignClicks() throws Exception {
        // Skip type 2 opens the skipContent URL as the intent's data, still with the "from" extra.
        PushTaskFactory.run(app(), click(app().getPackageName(), 2, "https://shop.test/sale"));
        drain();
        Intent started = shadowOf(app()).getNextStartedActivity();
        assertEquals(Uri.parse("https://shop.test/sale"), started.getData());
        assertEquals("push", started.getStringExtra("from"));
        // Type 3, the unknown type 9 and a click for other.app each start nothing.
        PushTaskFactory.run(app(), click(app().getPackageName(), 3, null));
        PushTaskFactory.run(app(), click(app().getPackageName(), 9, null));
        PushTaskFactory.run(app(), click("other.app", 1, null));
        drain();
        assertNull(shadowOf(app()).getNextStartedActivity());
        // 1030 for each click on this app's notification; the app hears of types 2 and 3 only
        assertEquals(Arrays.asList(2012, 2012, 2012), sentToService());
        assertEquals(2, callback().getReceived().size());
    }
}
