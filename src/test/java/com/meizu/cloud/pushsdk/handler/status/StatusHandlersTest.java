package com.meizu.cloud.pushsdk.handler.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.meizu.cloud.pushsdk.RecordingCallback;
import com.meizu.cloud.pushsdk.platform.message.PushSwitchStatus;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.message.SubAliasStatus;
import com.meizu.cloud.pushsdk.platform.message.SubTagsStatus;
import com.meizu.cloud.pushsdk.platform.message.UnRegisterStatus;
import com.meizu.cloud.pushsdk.stub.PlatformServer;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.NotificationIdStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StatusHandlersTest {
    private Application app;
    private String pkg;
    private RecordingCallback callback;
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        callback = new RecordingCallback();
        server = new PlatformServer();
        System.setProperty("push.platform.url", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("push.platform.url");
        server.stop();
    }

    private static Intent json(String json) {
        return new Intent("").putExtra("", json);
    }

    /** M6: the string Intent is handed to the app. */
    @Test
    public void stringMessageReachesApp() {
        StringMessageHandler handler = new StringMessageHandler(app, callback);
        assertTrue(handler.handleIntent(new Intent("").putExtra("", "")));
        assertEquals("[message:]", callback.calls.toString());
        assertFalse(handler.accepts(new Intent("").putExtra("", "text")));
    }

    /** M9: a register status stores the push id and expiry, calls back and fetches the verification key once. */
    @Test
    public void registerStatusStoresPushIdAndFetchesKey() throws Exception {
        PackageInfo service = new PackageInfo();
        service.packageName = MzSystemUtils.PUSH_SERVICE_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(service);
        server.setKey("k9");
        RegisterHandler handler = new RegisterHandler(app, callback);
        try {
            handler.handleIntent(new Intent("").putExtra("", ""));
            throw new AssertionError("the String extra is no status");
        } catch (ClassCastException expected) {
            // getSerializableExtra("") is the String ""
        }
        Intent intent = json("{\"code\":\"200\",\"value\":{\"pushId\":\"P9\",\"expireTime\":100}}");
        assertFalse(handler.accepts(intent));
        RegisterStatus status = (RegisterStatus) handler.parseMessage(intent);
        long now = System.currentTimeMillis() / 1000;
        assertEquals("P9", NotificationIdStore.getPushId(app, pkg));
        assertTrue(Math.abs(NotificationIdStore.getExpireTime(app, pkg) - (now + 100)) <= 2);
        handler.displayNotification(status, null);
        assertEquals("[registerStatus:P9]", callback.calls.toString());
        handler.afterHandle(status);
        String service1 = MzSystemUtils.PUSH_SERVICE_PACKAGE;
        for (int i = 0; i < 100 && NotificationIdStore.getStoredValue(app, service1).isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("k9", NotificationIdStore.getStoredValue(app, service1));
        assertFalse(NotificationIdStore.isServiceTokenPending(app, service1));
    }

    /** M10: a successful unregister clears the push id; a failed one keeps it. */
    @Test
    public void unregisterStatusClearsPushIdOnSuccess() {
        UnRegisterHandler handler = new UnRegisterHandler(app, callback);
        NotificationIdStore.setPushId(app, "P10", pkg);
        handler.parseMessage(json("{\"code\":\"200\",\"value\":{\"result\":false}}"));
        assertEquals("P10", NotificationIdStore.getPushId(app, pkg));
        UnRegisterStatus status = (UnRegisterStatus) handler.parseMessage(json("{\"code\":\"200\",\"value\":{\"result\":true}}"));
        assertEquals("", NotificationIdStore.getPushId(app, pkg));
        handler.displayNotification(status, null);
        assertEquals("[unregisterStatus:true]", callback.calls.toString());
    }

    /** M11: on the success code both switches are stored for the target package; the handlers read them. */
    @Test
    public void switchStatusStoresSwitches() {
        PushSwitchHandler handler = new PushSwitchHandler(app, callback);
        handler.parseMessage(json("{\"code\":\"500\",\"value\":{\"notificationMessage\":false}}"));
        assertTrue(NotificationIdStore.isNotificationSwitchOn(app, pkg));
        String text = "{\"code\":\"\",\"value\":{\"notificationMessage\":false,\"throughMessage\":true}}";
        PushSwitchStatus status = (PushSwitchStatus) handler.parseMessage(json(text));
        // the target package is read under the name "" too, so the switches go to the package named by the text
        assertTrue(NotificationIdStore.isNotificationSwitchOn(app, pkg));
        assertFalse(NotificationIdStore.isNotificationSwitchOn(app, text));
        assertTrue(NotificationIdStore.isMessageSwitchOn(app, text));
        handler.displayNotification(status, null);
        assertEquals("[switch:]", callback.calls.toString());
    }

    /** M12, M13: tag and alias statuses reach the app; the alias is kept on the success code. */
    @Test
    public void tagsAndAliasStatusesReachApp() {
        SubTagsHandler tags = new SubTagsHandler(app, callback);
        tags.displayNotification((SubTagsStatus) tags.parseMessage(json("{\"code\":\"200\"}")), null);
        SubAliasHandler alias = new SubAliasHandler(app, callback);
        alias.displayNotification((SubAliasStatus) alias.parseMessage(json("{\"code\":\"\",\"value\":{\"alias\":\"a13\"}}")), null);
        assertEquals("[tags:200, alias:a13]", callback.calls.toString());
        assertEquals("a13", app.getSharedPreferences("mz_push_" + pkg, Context.MODE_PRIVATE).getString("alias", null));
        // an Intent with no status at all gives none, and nothing reaches the app
        assertNull(alias.parseMessage(new Intent()));
    }
}
