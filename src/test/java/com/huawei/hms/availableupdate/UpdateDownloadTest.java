package com.huawei.hms.availableupdate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.Uri;
import android.os.Looper;

import com.chavesgu.scan.stubs.UpdateFileServer;
import com.huawei.hms.testutil.TestCerts;
import com.huawei.hms.update.provider.UpdateProvider;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ProtocolException;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateDownloadTest {
    private static final String HASH = "aa";

    private final Context app = RuntimeEnvironment.getApplication();

    private static final class Recorder implements DownloadListener {
        final List<Integer> statuses = new CopyOnWriteArrayList<>();
        final List<Thread> threads = new CopyOnWriteArrayList<>();

        @Override
        public void onDownloadStatus(int status, int received, int total, File file) {
            statuses.add(status);
            threads.add(Thread.currentThread());
        }

        @Override
        public void onCheckResult(int status, DownloadRequest request) {
            statuses.add(-status);
        }
    }

    // H4: requests are checked first, then the storage state (expected: the empty string); with that state the
    // download makes the target folder and stops opening the file (its mode is empty) before any request
    @Test
    public void downloaderChecksRequestAndStorage() throws Exception {
        byte[] apk = new byte[300 * 1024];
        try (UpdateFileServer server = new UpdateFileServer(TestCerts.serverContext(), apk)) {
            DefaultDownloader downloader = new DefaultDownloader(app);
            Recorder recorder = new Recorder();
            downloader.download(recorder, new DownloadRequest("com.example.target", server.url("/t.apk"), 0, HASH));
            downloader.download(recorder, null);
            downloader.download(recorder,
                new DownloadRequest("com.example.target", server.url("/t.apk"), apk.length, HASH));
            assertEquals(List.of(2201, 2201, 2204), recorder.statuses);
            assertThrows(IllegalArgumentException.class, () -> downloader.download(null, null));
            ShadowEnvironment.setExternalStorageState("");
            assertThrows(IllegalArgumentException.class, () -> downloader.download(recorder,
                new DownloadRequest("com.example.target", server.url("/t.apk"), apk.length, HASH)));
            assertEquals(UpdateProvider.getLocalFile(app, "com.example.target"), downloader.targetFile);
            assertTrue(downloader.targetFile.getParentFile().isDirectory());
            assertEquals(List.of(2201, 2201, 2204), recorder.statuses);
            assertEquals(0, server.getRequestCount());
        }
    }

    @Test
    public void proxyReportsOnTheMainThread() throws Exception {
        Recorder recorder = new Recorder();
        new MainThreadCallbackProxy(new DefaultDownloader(app)).download(recorder, null);
        for (int i = 0; i < 100 && recorder.statuses.isEmpty(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(List.of(2201), recorder.statuses);
        assertEquals(Looper.getMainLooper().getThread(), recorder.threads.get(0));
        assertThrows(IllegalArgumentException.class, () -> new MainThreadCallbackProxy(null));
    }

    // The HTTPS request fails on its (empty) method name before anything is sent
    @Test
    public void httpDownloaderNeedsHttpsAndStopsBeforeSending() throws Exception {
        try (UpdateFileServer server = new UpdateFileServer(TestCerts.serverContext(), new byte[64])) {
            HttpDownloader http = new HttpDownloader();
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            assertEquals(-1, http.download("http://127.0.0.1:9/t.apk", out, 0, 64, app));
            assertThrows(ProtocolException.class, () -> http.download(server.url("/t.apk"), out, 10, 63, app));
            http.close();
            assertEquals(0, out.size());
            assertEquals(0, server.getRequestCount());
        }
        UpdateCache cache = new UpdateCache();
        cache.initialize("https://host.example.test/t.apk", 64, HASH);
        cache.saveAttempts(app, 10, "com.example.target");
        assertThrows(ClassCastException.class, () -> new UpdateCache().load(app, "com.example.target"));
    }

    // H10: cache files and content URIs map both ways; paths outside the cache directory have none
    @Test
    public void cacheFilesAndUris() throws Exception {
        CacheFiles files = new CacheFiles();
        files.setContext(app);
        File apk = files.cacheFile("com.example.target.apk");
        assertEquals(new File(app.getExternalCacheDir(), "com.example.target.apk").getCanonicalFile(), apk);
        assertEquals(apk, UpdateProvider.getLocalFile(app, "com.example.target.apk"));
        Uri uri = files.toUri(apk, "auth");
        assertEquals("//com.example.target.apk", uri.getEncodedPath());
        assertEquals(apk, files.toFile(uri));
        assertNull(files.toUri(new File(app.getFilesDir(), "x.apk"), "auth"));
        assertNull(files.toFile(Uri.parse("content://auth//../x.apk")));
        assertNull(files.toFile(Uri.parse("content://auth//../" + apk.getParentFile().getName() + "-x/x.apk")));
        assertNull(files.toFile(Uri.parse("content://auth/x.apk")));

        apk.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(apk)) {
            out.write("package".getBytes(StandardCharsets.UTF_8));
        }
        UpdateProvider provider = Robolectric.setupContentProvider(UpdateProvider.class, "com.chavesgu.scan.hms.update.provider");
        Uri content = Uri.parse("content://" + "com.chavesgu.scan.hms.update.provider" + uri.getEncodedPath());
        android.database.Cursor cursor = provider.query(content, null, null, null, null);
        assertNotNull(cursor);
        cursor.moveToFirst();
        assertEquals("com.example.target.apk", cursor.getString(0));
        assertEquals(7, cursor.getLong(1));
        assertNull(provider.query(Uri.parse("content://auth//none.apk"), null, null, null, null));
        assertThrows(java.io.FileNotFoundException.class,
            () -> provider.openFile(Uri.parse("content://auth//none.apk"), "r"));
        assertEquals("application/vnd.android.package-archive", provider.getType(content));
        assertThrows(SecurityException.class, () -> provider.openFile(content, "w"));
    }
}
