package com.huawei.updatesdk.download;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.huawei.updatesdk.UpdateTestSupport;
import com.huawei.updatesdk.common.app.context.AppContext;
import com.huawei.updatesdk.observer.ListenerHub;
import com.huawei.updatesdk.observer.StatusListener;
import com.huawei.updatesdk.stub.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;

@RunWith(RobolectricTestRunner.class)
public class DownloadTaskTest {
    private final byte[] apk = {'P', 'K', 3, 4, 5};
    private final List<Integer> statuses = new ArrayList<>();
    private final StatusListener listener = (status, intent) -> statuses.add(status);
    private StoreServer store;

    @Before
    public void setUp() throws Exception {
        UpdateTestSupport.settle();
        store = UpdateTestSupport.startStore("com.example.store");
        store.publish("com.example.app", 2, apk);
        ListenerHub.getNotifier().addListener(listener);
    }

    @After
    public void tearDown() {
        ListenerHub.getNotifier().removeListener(listener);
        store.stop();
    }

    // U3: the file path is the download folder itself (suffix ""), so the APK cannot be saved: nothing is fetched
    // and no status is sent; cancelling deletes the download folder.
    @Test
    public void downloadStopsAtFolderPath() throws Exception {
        DownloadTask task = new DownloadTask(new DownloadInfo(store.url() + "apk/com.example.app", "hash", "com.example.app", apk.length));
        task.execute().get(10, TimeUnit.SECONDS);
        UpdateTestSupport.settle();
        File folder = new File(AppContext.getInstance().getStoragePath());
        assertTrue(folder.isDirectory());
        assertEquals(0, store.requestCount());
        assertTrue(statuses.isEmpty());

        task.cancelDownload();
        for (int i = 0; i < 100 && folder.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(folder.exists());
    }

    // U3: the download connection reaches the trusted host over TLS (its certificate names 127.0.0.1), but its
    // request header named "" is malformed: the host answers 400 before any handler sees it.
    @Test
    public void connectionReachesTrustedHostWithMalformedHeader() throws Exception {
        HttpsURLConnection connection = ConnectionFactory.getInstance().openConnection(store.url() + "apk/com.example.app");
        assertEquals(400, connection.getResponseCode());
        assertEquals(0, store.requestCount());
        assertEquals(AppContext.getInstance().getStoragePath(), ConnectionFactory.getDownloadDir());
    }
}
