/*
 * Drives inbound commands 3, 4 and 20 through PushServiceApp.sendCommand and checks three things:
 * what went back to the service (sentToService), which notifications the NotificationManager
 * shadow holds, and what the recorded callback received. setUp records callbacks and installs the
 * service at version 1400 before every test. Every send is followed by drain() before anything is
 * asserted. Tests that need other conditions first change the network, the client config
 * preferences or the installed service version, and only then send.
 */
package com.vivo.push.handler;

import static com.vivo.push.PushTestSupport.app;
import static com.vivo.push.PushTestSupport.callback;
import static com.vivo.push.PushTestSupport.recordCallbacks;
import static com.vivo.push.PushTestSupport.drain;
import static com.vivo.push.PushTestSupport.installService;
import static com.vivo.push.PushTestSupport.lastField;
import static com.vivo.push.PushTestSupport.sentToService;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;

import com.vivo.push.PushController;
import com.vivo.push.cache.ClientConfigManagerImpl;
import com.vivo.push.model.UPSNotificationMessage;
import com.vivo.push.model.UnvarnishedMessage;
import com.vivo.push.util.NotifyAdapterUtil;

import imagehost.ImageServer;
import pushservice.PushServiceApp;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.ByteArrayOutputStream;
import java.util.Arrays;
import java.util.List;

/** Commands 3, 4 and 20 from the push service stand-in, through the manifest receiver, the factory and the tasks. */
@RunWith(RobolectricTestRunner.class)
public class InboundCommandTest {
    /**
     * JUnit builds a new test instance for each test method, so each test gets its own sender.
     */
    private final PushServiceApp service = new PushServiceApp();
    private NotificationManager notifications;

    @Before
    public void setUp() {
        recordCallbacks();
        // 1400 is the version at which the first test expects a shown report (2012); the
        // mobile-net test reinstalls at 1000 to cover a service below it.
        installService(1400);
        notifications = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * The item's title and content are what the first test reads back from the notification's
     * extras, and skipType is fixed at 1.
     */
    private static String item(String iconUrl, String picUrl) throws Exception {
        return new JSONObject().put("title", "Sale").put("content", "Today only").put("skipType", 1)
                .put("iconUrl", iconUrl).put("purePicUrl", picUrl).toString();
    }

    /**
     * Compresses a 4x4 ARGB_8888 bitmap to PNG at quality 100, giving bytes the ImageServer can
     * serve as both the icon and the picture.
     */
    private static byte[] png() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }

    /**
     * Robolectric's default active network is mobile, so this replaces it with a connected Wi-Fi
     * one; the picture is expected only after this call.
     */
    private void onWifi() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
    }

    /**
     * commit() writes synchronously, so the flag is in the preferences before the next command is
     * sent.
     */
    private void config(String key, boolean value) {
        app().getSharedPreferences(ClientConfigManagerImpl.PREFS, Context.MODE_PRIVATE).edit().putBoolean(key, value).commit();
    }

    @Test
    public void notificationMessageIsShownWithItsImagesAndReported() throws Exception {
        onWifi();
        // try-with-resources closes the server only after drain(), so both images can still be
        // fetched while the task runs.
        try (ImageServer images = new ImageServer()) {
            images.put("/icon.png", png());
            images.put("/pic.png", png());
            service.sendCommand(app(), 4, lastField(item(images.url("/icon.png"), images.url("/pic.png"))));
            drain();
        }
        // arrival ack (2013), then the shown report (2012, code 6: service version 1400)
        assertEquals(Arrays.asList(2013, 2012), sentToService());
        List<Notification> shown = shadowOf(notifications).getAllNotifications();
        assertEquals(1, shown.size());
        Notification notification = shown.get(0);
        assertEquals("Sale", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Today only", notification.extras.getString(Notification.EXTRA_TEXT));
        // Both the large icon and the big picture come from the served PNGs; on Wi-Fi neither is
        // dropped.
        assertNotNull(notification.getLargeIcon());
        assertNotNull(notification.extras.get(Notification.EXTRA_PICTURE));
        UPSNotificationMessage arrived = (UPSNotificationMessage) callback().getReceived().get(0);
        // every codec key is "": the message id read back is the default -1, and so is the notification's id
        assertEquals(-1L, arrived.getMsgId());
        assertEquals(-1, shadowOf(notifications).getActiveNotifications()[0].getId());
    }

    @Test
    public void pictureIsDroppedOnMobileNetAndOnlyAFailureIsReportedToAnOldService() throws Exception {
        // Replaces the 1400 installed in setUp, putting the service below the version that gets a
        // shown report.
        installService(1000);
        // Robolectric's default network is a connected mobile one
        try (ImageServer images = new ImageServer()) {
            images.put("/icon.png", png());
            images.put("/pic.png", png());
            service.sendCommand(app(), 4, lastField(item(images.url("/icon.png"), images.url("/pic.png"))));
            drain();
            // shown: a service below 1400 gets no shown report, just the ack
            assertEquals(Arrays.asList(2013), sentToService());
            // On the mobile network the picture is dropped, but the icon is still fetched and set.
            Notification notification = shadowOf(notifications).getAllNotifications().get(0);
            assertNull(notification.extras.get(Notification.EXTRA_PICTURE));
            assertNotNull(notification.getLargeIcon());
            // an icon that cannot be fetched: shown without it, and the failure (2122) is reported
            service.sendCommand(app(), 4, lastField(item(images.url("/missing.png"), "")));
            drain();
        }
        // The ack is followed by the failure report, which, unlike the shown report, also goes to
        // this version-1000 service.
        assertEquals(Arrays.asList(2013, 2012), sentToService());
        // get(0) here is the second message's notification, since it is the one without a large
        // icon.
        assertNull(shadowOf(notifications).getAllNotifications().get(0).getLargeIcon());
    }

    @Test
    public void notificationMessageIsStoppedByEachCheck() throws Exception {
        // notifications off: one report (2101), no ack
        shadowOf(notifications).setNotificationsEnabled(false);
        service.sendCommand(app(), 4, lastField(item("", "")));
        drain();
        assertEquals(Arrays.asList(2012), sentToService());
        shadowOf(notifications).setNotificationsEnabled(true);
        // push off (1020), then signature check on (1021: no service certificate), then no item (1027): ack and report
        config(ClientConfigManagerImpl.KEY_ENABLE_PUSH, false);
        service.sendCommand(app(), 4, lastField(item("", "")));
        drain();
        assertEquals(Arrays.asList(2013, 2012), sentToService());
        config(ClientConfigManagerImpl.KEY_ENABLE_PUSH, true);
        config("sign_check", true);
        service.sendCommand(app(), 4, lastField(item("", "")));
        drain();
        assertEquals(Arrays.asList(2013, 2012), sentToService());
        config("sign_check", false);
        service.sendCommand(app(), 4, lastField("not an item"));
        drain();
        assertEquals(Arrays.asList(2013, 2012), sentToService());
        // Not one of the four stopped commands shows a notification or reaches the app's callback.
        assertEquals(0, shadowOf(notifications).size());
        assertTrue(callback().getReceived().isEmpty());
    }

    @Test
    public void passThroughMessageGoesToTheApp() throws Exception {
        // Command 3 carries a pass-through JSON, and its "content" is what the app's
        // UnvarnishedMessage returns.
        service.sendCommand(app(), 3, lastField(new JSONObject().put("content", "hello").toString()));
        drain();
        assertEquals(Arrays.asList(2013), sentToService());
        UnvarnishedMessage message = (UnvarnishedMessage) callback().getReceived().get(0);
        assertEquals("hello", message.getContent());
        // The message id is the same default -1 as in the notification test.
        assertEquals(-1L, message.getMsgId());
    }

    @Test
    public void passThroughMessageIsStoppedWhenPushIsOffOrSignatureFails() throws Exception {
        config(ClientConfigManagerImpl.KEY_ENABLE_PUSH, false);
        service.sendCommand(app(), 3, lastField("{}"));
        drain();
        config(ClientConfigManagerImpl.KEY_ENABLE_PUSH, true);
        config("sign_check", true);
        service.sendCommand(app(), 3, lastField("{}"));
        drain();
        // No read of sentToService() comes between the two sends, so the list holds both
        // ack-and-report pairs in send order.
        assertEquals(Arrays.asList(2013, 2012, 2013, 2012), sentToService());
        assertTrue(callback().getReceived().isEmpty());
    }

    /**
     * cancelNotify runs before notify, so each revoke test starts from exactly one notification
     * under NotifyAdapterUtil.TAG; the "push" channel is needed by the Builder.
     */
    private void showPushNotification(int id) {
        NotifyAdapterUtil.cancelNotify(app());
        notifications.notify(NotifyAdapterUtil.TAG, id, new Notification.Builder(app(), "push")
                .setSmallIcon(android.R.drawable.stat_notify_chat).build());
    }

    @Test
    public void revokeWithdrawsTheShownNotification() throws Exception {
        // a fresh SerialCommand's encoder writes flags (an int) last, so the serial read back is -1
        showPushNotification(-1);
        // Command 20 is sent with a single int field.
        Bundle fields = new Bundle();
        fields.putInt("", 0);
        service.sendCommand(app(), 20, fields);
        drain();
        // The notification with id -1 matches the revoked serial, so it is withdrawn and one 2012
        // report goes out.
        assertEquals(0, notifications.getActiveNotifications().length);
        assertEquals(Arrays.asList(2012), sentToService());
    }

    @Test
    public void revokeLeavesOthersAndChecksTheSignature() throws Exception {
        Bundle fields = new Bundle();
        fields.putInt("", 0);
        // Id 7 does not match the serial -1, so the revoke leaves the notification in place and
        // sends nothing.
        showPushNotification(7);
        service.sendCommand(app(), 20, fields);
        drain();
        assertEquals(1, notifications.getActiveNotifications().length);
        assertTrue(sentToService().isEmpty());
        showPushNotification(-1);
        // With the signature check on, the revoke of the matching -1 notification is refused: it
        // stays shown, and only the 2012 report is sent.
        config("sign_check", true);
        service.sendCommand(app(), 20, fields);
        drain();
        assertEquals(1, notifications.getActiveNotifications().length);
        assertEquals(Arrays.asList(2012), sentToService());
        // The "sign_check" preference written by config() is the switch that PushController
        // reports as enabled.
        assertTrue(PushController.getInstance().isSignatureCheckEnabled());
    }
}
