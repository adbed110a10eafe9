package com.igexin.push.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.net.socket.PushConnectionTest;
import com.igexin.push.core.file.FileStore;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// C32: the daily device report. Its day gate is the store's entry "" (the hidden key); the
// body's text form names charset "" and fails, so after setting the gate the report ends in
// onResult(false); within the day it does not start again.
@RunWith(RobolectricTestRunner.class)
public class DeviceReporterTest {
    private boolean result = true;

    @Before
    public void startCore() throws Exception {
        new PushConnectionTest().connect(); // the started core's context holds the store
    }

    private void report() throws InterruptedException {
        final CountDownLatch done = new CountDownLatch(1);
        DeviceReporter.uploadDeviceInfo(new DeviceReporter.Callback() {
            @Override
            public void onResult(boolean success) {
                result = success;
                done.countDown();
            }
        }, RuntimeEnvironment.getApplication());
        assertTrue(done.await(10, TimeUnit.SECONDS));
    }

    @Test
    public void reportSetsTheDayGateThenFailsAndWaitsADay() throws Exception {
        FileStore.getInstance().put("", Long.valueOf(System.currentTimeMillis() - 86400001L));
        long before = System.currentTimeMillis();
        report();
        assertFalse(result);
        long gate = FileStore.getInstance().getLong("");
        assertTrue(gate >= before);

        FileStore.getInstance().put("", Long.valueOf(gate - 1000));
        result = true;
        report();
        assertFalse(result);
        assertEquals(gate - 1000, FileStore.getInstance().getLong(""));
    }
}
