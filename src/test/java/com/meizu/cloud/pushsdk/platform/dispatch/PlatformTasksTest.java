package com.meizu.cloud.pushsdk.platform.dispatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.meizu.cloud.pushsdk.PushMessageReceiver;
import com.meizu.cloud.pushsdk.platform.SignUtils;
import com.meizu.cloud.pushsdk.platform.message.RegisterStatus;
import com.meizu.cloud.pushsdk.platform.request.PlatformManager;
import com.meizu.cloud.pushsdk.platform.request.PushRequests;
import com.meizu.cloud.pushsdk.stub.PlatformServer;
import com.meizu.cloud.pushsdk.util.MzSystemUtils;
import com.meizu.cloud.pushsdk.util.NotificationIdStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileWriter;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PlatformTasksTest {
    private Application app;
    private String pkg;
    private PlatformServer server;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        pkg = app.getPackageName();
        server = new PlatformServer();
        System.setProperty("push.platform.url", server.baseUrl());
    }

    @After
    public void tearDown() {
        System.clearProperty("push.platform.url");
        server.stop();
    }

    private void installService() {
        PackageInfo service = new PackageInfo();
        service.packageName = MzSystemUtils.PUSH_SERVICE_PACKAGE;
        shadowOf(app.getPackageManager()).installPackage(service);
    }

    private RegisterStatus lastStatusSent() {
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent last = sent.get(sent.size() - 1);
        assertEquals(PushMessageReceiver.class.getName(), last.getComponent().getClassName());
        return (RegisterStatus) last.getSerializableExtra("");
    }

    /** M17: the start registers without an app id: the status goes straight back to the push receiver. */
    @Test
    public void startSendsRegisterStatusWithoutAppId() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RegisterStatus status = lastStatusSent();
        assertEquals("", status.getCode());
        assertEquals(null, status.getPushId());
    }

    /** M17: without a device id the task retries three times, then registers with the platform and keeps the id. */
    @Test
    public void registerRetriesThenRegistersOverHttp() {
        RegisterTask task = new RegisterTask(app, "a17", "k17", new PushRequests(app), null);
        task.setTargetPackage(pkg);
        assertEquals(2, task.buildIntent().getIntExtra("", 0));
        for (int i = 0; i < 3; i++) {
            RegisterStatus retry = task.register();
            assertEquals("", retry.getCode());
            assertEquals(null, retry.getPushId());
        }
        task.handleStatus(task.execute());
        RegisterStatus status = lastStatusSent();
        assertEquals("200", status.getCode());
        assertTrue(status.getPushId().startsWith("P1-"));
        assertEquals(status.getPushId(), NotificationIdStore.getPushId(app, pkg));
        long expected = System.currentTimeMillis() / 1000 + PlatformServer.EXPIRE_SECONDS;
        assertTrue(Math.abs(NotificationIdStore.getExpireTime(app, pkg) - expected) <= 2);
        String sign = SignUtils.getSignature(Collections.singletonMap("", (String) null), "k17");
        assertEquals("POST / =" + sign, server.requests().get(0));
    }

    /** M17: a failed request gives its error as the status. */
    @Test
    public void registerFailureGivesError() {
        server.stop();
        RegisterTask task = new RegisterTask(app, "a", "k", new PushRequests(app), null);
        for (int i = 0; i < 3; i++) {
            task.register();
        }
        RegisterStatus status = task.register();
        assertEquals("-1", status.getCode());
    }

    /** M17: with the push service installed the task's Intent goes to it. */
    @Test
    public void registerGoesToInstalledService() {
        installService();
        RegisterTask task = new RegisterTask(app, "a", "k", new PushRequests(app), null);
        task.run();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MzSystemUtils.PUSH_SERVICE_PACKAGE, started.getPackage());
        assertEquals(2, started.getIntExtra("", 0));
    }

    /** M18: clearing by ids sends one Intent per id to the service, by tag one with the tag, all one with the mode. */
    @Test
    public void notificationTasksGoToService() {
        installService();
        PlatformManager.getInstance(app).cancelIds(pkg, new int[]{5, 6});
        assertEquals("5", shadowOf(app).getNextStartedService().getStringExtra(""));
        assertEquals("6", shadowOf(app).getNextStartedService().getStringExtra(""));
        PlatformManager.getInstance(app).cancelTag(pkg, "tag18");
        assertEquals("tag18", shadowOf(app).getNextStartedService().getStringExtra(""));
        NotificationTask all = new NotificationTask(app, null, false);
        all.setMode(0);
        all.run();
        assertEquals(0, shadowOf(app).getNextStartedService().getIntExtra("", -1));
        NotificationTask none = new NotificationTask(app, null, false);
        none.setMode(1);
        none.run();
        assertEquals(null, shadowOf(app).getNextStartedService());
    }

    /** M19: the platform calls carry the signature; GET, POST and multipart reach the platform. */
    @Test
    public void platformRequestsAreSigned() throws Exception {
        server.setKey("v19");
        PushRequests requests = new PushRequests(app);
        assertEquals("{\"\":\"v19\"}", requests.requestC("a", "k", "s").getResult());
        String sign = SignUtils.getSignature(Collections.singletonMap("", "s"), "k");
        assertEquals("GET / =" + sign, server.requests().get(0));
        assertTrue(requests.requestF("a", "k", "s", 1, true).isSuccess());
        File file = new File(app.getCacheDir(), "upload.txt");
        FileWriter writer = new FileWriter(file);
        writer.write("file body");
        writer.close();
        assertTrue(requests.upload("a", "k", "s", file).isSuccess());
        assertTrue(server.requests().get(2).contains("file body"));
        server.stop();
        assertFalse(requests.requestB("a", "k", "s").isSuccess());
    }
}
