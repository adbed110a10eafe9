package com.meizu.cloud.pushsdk.notification.helper;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

@RunWith(RobolectricTestRunner.class)
public class NotificationHelpersTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** M20: with no manager under the name "" the cancels leave notifications shown; bookkeeping and ringtones. */
    @Test
    public void cancelsAndBookkeeping() {
        Application app = RuntimeEnvironment.getApplication();
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        manager.notify(20, new Notification());
        NotificationHelper.addNotificationId(app, "p20", 20);
        NotificationHelper.cancelNotification(app, "p20", 20);
        NotificationHelper.cancelAll(app);
        NotificationHelper.cancelAllForTag(app, "p20");
        assertFalse(NotificationHelper.cancelNotificationByMessage(app, "p20", "m"));
        assertFalse(NotificationHelper.cancelNotificationByMessage(app, "p20", ""));
        NotificationHelper.removeNotificationId(app, "p20", 20);
        assertEquals(1, shadowOf(manager).size());
        assertNull(NotificationHelper.getRingtoneUri(app, ""));
        assertNull(NotificationHelper.getRingtoneUri(null, "x"));
    }

    /** M21: every resource name is "", so each id is 0. */
    @Test
    public void resourcesByNameAreZero() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals(0, NotificationResources.getFirstResourceId(app));
        assertEquals(0, NotificationResources.getFlymeResourceId(app));
        assertEquals(0, NotificationResources.getEleventhResourceId(app));
    }

    /** M22: the zip is deleted after extracting; copies, deletes and listing as the empty names make them. */
    @Test
    public void zipAndFiles() throws Exception {
        File zip = folder.newFile("a.zip");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
        out.putNextEntry(new ZipEntry("x.txt"));
        out.write("zip".getBytes());
        out.close();
        File dir = folder.newFolder("out");
        assertFalse(new ZipExtractor(zip.getPath(), dir.getPath()).extract());
        assertFalse(zip.exists());

        File source = folder.newFolder("src");
        Files.write(new File(source, "f1").toPath(), "one".getBytes());
        String target = folder.getRoot().getPath() + "/copy";
        FileUtils.copyDirectory(source.getPath(), target);
        assertEquals("one", new String(Files.readAllBytes(new File(target + "f1").toPath())));
        assertFalse(FileUtils.deleteFile(target + "f1"));
        assertFalse(FileUtils.deleteDirectory(source.getPath()));

        Files.write(new File(source, "a5").toPath(), "".getBytes());
        Files.write(new File(source, "a1").toPath(), "".getBytes());
        java.util.Set<String> newer = new java.util.TreeSet<>();
        for (File file : FileUtils.listFilesNewerThan(source.getPath(), "3")) {
            newer.add(file.getName());
        }
        assertEquals("[a1, f1]", newer.toString());
        assertEquals(3, FileUtils.listFilesNewerThan(source.getPath(), "x").length);
        // a name without the separator is kept and the rest is still listed
        Files.write(new File(source, "b").toPath(), "".getBytes());
        assertEquals(3, FileUtils.listFilesNewerThan(source.getPath(), "3").length);
        assertArrayEquals(new File[0], FileUtils.listFilesNewerThan(new File(source, "a1").getPath(), "3"));
        assertTrue(new File(source, "f1").exists());
    }
}
