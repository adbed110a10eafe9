package com.getui.gtc.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.device.DeviceInfoReporter;
import com.getui.gtc.entity.ConfigBundle;
import com.getui.gtc.request.ConfigRequest;
import com.getui.gtc.stub.GtcServerStub;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

/** G4, G8, G10, G11, G13: the requests as the hidden strings leave them. */
@RunWith(RobolectricTestRunner.class)
public class GtcHttpTest {
    private GtcServerStub server;

    @Before
    public void setUp() throws IOException {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        server = new GtcServerStub("key-1", "app-1");
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void cidFetchWithHiddenUrlNeverCallsBack() throws Exception {
        // G4: URL "" fails before any request; the error is logged and the callback never runs
        AtomicBoolean called = new AtomicBoolean();
        ConfigFetcher.fetchConfigAsync("prev", cid -> called.set(true));
        CountDownLatch done = new CountDownLatch(1);
        ScheduleQueue.getInstance().addSchedule(done::countDown);
        assertTrue(done.await(20, TimeUnit.SECONDS));
        assertFalse(called.get());
    }

    @Test
    public void reportWithHiddenCharsetFailsBeforeSending() throws Exception {
        // G11: new String(.., "") throws; no server is left to switch to, so it is rethrown
        try {
            Reporter.report("device log", 302);
            fail();
        } catch (UnsupportedEncodingException expected) {
            assertTrue(server.reports.isEmpty());
        }
    }

    @Test
    public void deviceReportStopsAtTheHiddenSeparator() {
        // G10: config fetch to "" fails, the report stays enabled, collectDeviceId cuts "" at -1
        try {
            new DeviceInfoReporter().run();
            fail();
        } catch (StringIndexOutOfBoundsException expected) {
            assertTrue(server.reports.isEmpty());
        }
    }

    @Test
    public void moduleConfigFromServerWithHiddenUrlIsNull() {
        // G8: fetchFromServer's url is "" and the only server cannot be switched
        assertNull(ConfigRequest.fetchFromServer(null));
    }

    @Test
    public void downloadIsNotThrottledAndFailsOnTheHiddenMethod() throws Exception {
        // G13: the store's table is "", so no count is kept; method "" is refused by the transport
        server.files.put("a.bin", new byte[]{1, 2, 3});
        ConfigBundle.ConfigItem item = new ConfigBundle.ConfigItem();
        item.itemId = 7;
        item.tag = server.url("/file/a.bin");
        File target = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.bin");
        for (int i = 0; i < 12; i++) {
            try {
                FileDownloader.download(item, target.getPath());
                fail();
            } catch (IOException expected) {
                assertFalse(target.exists());
            }
        }
    }
}
