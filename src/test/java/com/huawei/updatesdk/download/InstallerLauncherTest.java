/*
 * Tests starting an APK install. InstallerLauncher checks the file and launches
 * PackageInstallerActivity, which hands the file to the platform installer and reports the result.
 * Each status reaching ListenerHub is recorded as "status:extra", with the extra read under the
 * key "". setUp registers the listener and tearDown removes it, so the static hub does not carry
 * it into other tests.
 */
package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;

import com.huawei.updatesdk.intent.wrap.IntentWrapper;
import com.huawei.updatesdk.observer.ListenerHub;
import com.huawei.updatesdk.observer.StatusListener;
import com.huawei.updatesdk.support.pm.PackageInstallerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InstallerLauncherTest {
    private final List<String> events = new ArrayList<>();
    /**
     * Integer.MIN_VALUE marks an intent that lacks the extra.
     */
    private final StatusListener listener = (status, intent) ->
            events.add(status + ":" + intent.getIntExtra("", Integer.MIN_VALUE));
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ListenerHub.getNotifier().addListener(listener);
    }

    @After
    public void tearDown() {
        ListenerHub.getNotifier().removeListener(listener);
    }

    /**
     * Writes four bytes starting with "PK", so the file exists and is not empty.
     */
    private File apk(String name) throws Exception {
        File file = new File(app.getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(new byte[]{'P', 'K', 3, 4});
        }
        return file;
    }

    // U4: a present APK goes to the installer activity, in a new task from the application Context;
    // both extras share the key "", so the activity gets the package-name argument.
    @Test
    public void startInstallLaunchesInstallerActivity() throws Exception {
        File file = apk("update.apk");
        InstallerLauncher.startInstall(app, file.getPath(), "com.example.target");

        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(new ComponentName(app, PackageInstallerActivity.class), started.getComponent());
        // Exact equality means no flags other than NEW_TASK and MULTIPLE_TASK are set.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_MULTIPLE_TASK, started.getFlags());
        assertEquals("com.example.target", started.getStringExtra(""));
        // A successful launch reports a single event, status 2 with extra 1.
        assertEquals(List.of("2:1"), events);
    }

    // U4, U5: a missing or empty file ends the install with -10003 and starts nothing; no installer activity, -10002.
    @Test
    public void installErrorsAreReported() throws Exception {
        File empty = new File(app.getCacheDir(), "empty.apk");
        empty.createNewFile();
        InstallerLauncher.startInstall(app, new File(app.getCacheDir(), "none.apk").getPath(), "p");
        InstallerLauncher.startInstall(app, empty.getPath(), "p");
        assertNull(shadowOf(app).getNextStartedActivity());
        // Each failing call first reports 2:1 and then 2:-10003, for the missing file and the
        // empty file alike.
        assertEquals(List.of("2:1", "2:-10003", "2:1", "2:-10003"), events);

        events.clear();
        // With checkActivities on, Robolectric refuses to start components the package manager
        // cannot resolve, so removing the activity makes the launch fail with -10002.
        shadowOf(app).checkActivities(true);
        shadowOf(app.getPackageManager()).removeActivity(new ComponentName(app, PackageInstallerActivity.class));
        InstallerLauncher.startInstall(app, apk("x.apk").getPath(), "p");
        assertEquals(List.of("2:1", "2:-10002"), events);
    }

    // U4: the installer activity hands a present APK to the platform installer as content:// and reports its result.
    @Test
    public void installerActivityHandsApkToPlatformInstaller() throws Exception {
        File file = apk("app.apk");
        Intent intent = new Intent(app, PackageInstallerActivity.class).putExtra("", file.getPath());
        // create() runs onCreate, which starts the install intent for a result.
        ActivityController<PackageInstallerActivity> controller = Robolectric.buildActivity(PackageInstallerActivity.class, intent).create();
        PackageInstallerActivity activity = controller.get();

        Intent install = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_INSTALL_PACKAGE, install.getAction());
        // The URI is the provider authority followed directly by the file's absolute path.
        assertEquals("content://com.chavesgu.scan.apkfiles" + file.getPath(), install.getData().toString());
        // RESULT_OK is -1, so delivering it records "2:-1".
        shadowOf(activity).receiveResult(install, Activity.RESULT_OK, null);
        assertEquals(List.of("2:" + Activity.RESULT_OK), events);

        Intent missing = new Intent(app, PackageInstallerActivity.class).putExtra("", "/no/such.apk");
        Robolectric.buildActivity(PackageInstallerActivity.class, missing).create();
        // A missing file in the activity reports -10003 and starts no install.
        assertEquals(List.of("2:" + Activity.RESULT_OK, "2:-10003"), events);
    }
}
