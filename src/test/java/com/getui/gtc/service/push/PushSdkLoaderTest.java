package com.getui.gtc.service.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.IBinder;
import android.util.Pair;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** G14: the push SDK loader hands the parameters to the push SDK on its own thread; the manifest lookup. */
@RunWith(RobolectricTestRunner.class)
public class PushSdkLoaderTest {
    public static class PushServiceA extends Service {
        @Override
        public IBinder onBind(Intent intent) {
            return null;
        }
    }

    private static boolean load(PushSdkLoader loader, BlockingQueue<Boolean> results, boolean refused) throws Exception {
        if (refused) {
            loader.handler.sendEmptyMessage(-1);
        } else {
            loader.sendLoadMessage("a", "b", "c", "d", "e");
        }
        Boolean result = results.poll(5, TimeUnit.SECONDS);
        // the loader's thread ends after one message
        loader.handler.getLooper().getThread().join(5000);
        assertFalse(loader.handler.getLooper().getThread().isAlive());
        return result;
    }

    @Test
    public void loadsThroughThePushInterfaceAndReportsFailures() throws Exception {
        BlockingQueue<Boolean> results = new ArrayBlockingQueue<>(1);
        PushSdkLoader loader = new PushSdkLoader(results::add);
        loader.pushInterface = params -> params.size() == 1;
        // the five keys are all "": the Bundle keeps the last value only
        assertTrue(load(loader, results, false));

        PushSdkLoader failing = new PushSdkLoader(results::add);
        failing.pushInterface = params -> {
            throw new IllegalStateException("no sdk");
        };
        assertFalse(load(failing, results, false));

        PushSdkLoader refused = new PushSdkLoader(results::add);
        assertFalse(load(refused, results, true));
    }

    @Test
    public void findsTheManifestServiceExtendingTheBase() {
        Application app = RuntimeEnvironment.getApplication();
        ServiceInfo info = new ServiceInfo();
        info.name = PushServiceA.class.getName();
        info.packageName = app.getPackageName();
        shadowOf(app.getPackageManager()).addOrUpdateService(info);

        Pair<ServiceInfo, Class> found = PushSdkLoader.findServiceInfo(app, Service.class);
        assertEquals(PushServiceA.class, found.second);
        assertEquals(info.name, found.first.name);
        Pair<ServiceInfo, Class> none = PushSdkLoader.findServiceInfo(app, IntentService.class);
        assertNull(none.first);
        assertNull(none.second);
    }
}
