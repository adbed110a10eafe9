package com.huawei.updatesdk.resolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;

import com.huawei.updatesdk.UpdateTestSupport;
import com.huawei.updatesdk.core.service.factory.bean.TaskRequest;
import com.huawei.updatesdk.core.storage.KeyValueStore;
import com.huawei.updatesdk.service.otaupdate.OtaConfig;
import com.huawei.updatesdk.stub.StoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class UrlProviderTest {
    private static final String STORE = "com.example.store";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        UpdateTestSupport.settle();
        OtaConfig.getInstance().setServiceCountry(null);
        new PackageNameResolver().onUrlLoaded(null);
    }

    @After
    public void tearDown() {
        TaskRequest.setUrl("");
        OtaConfig.getInstance().setServiceCountry(null);
    }

    private void installStore() {
        PackageInfo info = new PackageInfo();
        info.packageName = STORE;
        info.signatures = new Signature[]{new Signature(new byte[]{1, 2, 3})};
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    // U6: without a service country the URL is the fallback, a string resource named "" (none: "");
    // with one, the address lookup for service "" finds nothing and the fallback is used too.
    @Test
    public void storeUrlFallsBack() {
        UrlProvider resolver = ResolverFactory.getHandler("k");
        assertSame(resolver, ResolverFactory.getHandler("k"));
        assertTrue(ResolverFactory.getHandler("") instanceof PackageNameResolver);
        assertNotSame(ResolverFactory.getHandler(""), ResolverFactory.getHandler(""));
        assertEquals("", resolver.getUrl(app));
        OtaConfig.getInstance().setServiceCountry("DE");
        assertEquals("", resolver.getUrl(app));
        AssetUrlProvider assets = new AssetUrlProvider();
        assertEquals("", assets.getUrl(app));
        assertEquals(OtaConfig.getInstance().getHomeCountry(), assets.getCountry());
    }

    // U7: for the installed store app a service country stored under a day ago is taken; an older one is queried
    // again (URI "": nothing); nothing is read for a store app that is not installed.
    @Test
    public void refreshTakesStoredCountryUnderADay() {
        PackageNameResolver resolver = new PackageNameResolver();
        resolver.onUrlLoaded(STORE);
        KeyValueStore.getInstance().putLong(STORE, System.currentTimeMillis() - 3600000L);
        KeyValueStore.getInstance().putString(STORE, "FR");
        resolver.refresh();
        assertNull(OtaConfig.getInstance().getServiceCountry());

        installStore();
        resolver.refresh();
        assertEquals("FR", OtaConfig.getInstance().getServiceCountry());

        OtaConfig.getInstance().setServiceCountry(null);
        KeyValueStore.getInstance().putLong(STORE, System.currentTimeMillis() - 2 * 86400000L);
        resolver.refresh();
        assertNull(OtaConfig.getInstance().getServiceCountry());
    }

    // U8: no candidate passes the verifier (digest algorithm ""), so the store app is asked at the fallback URL "",
    // which fails: the package stays unknown and the shared URL is "". A known package is kept.
    @Test
    public void storePackageNameResolution() throws Exception {
        installStore();
        StoreServer store = UpdateTestSupport.startStore(STORE);
        try {
            TaskRequest.setUrl(store.url());
            PackageNameResolver resolver = new PackageNameResolver();
            resolver.onUrlsLoaded(List.of(STORE));
            assertNull(resolver.getCountry());
            assertEquals("", new TaskRequest("m") { }.getUrl());
            assertEquals(0, store.requestCount());

            resolver.onUrlLoaded("com.example.known");
            TaskRequest.setUrl(store.url());
            resolver.onUrlsLoaded(List.of(STORE));
            assertEquals("com.example.known", resolver.getCountry());
            assertEquals(store.url(), new TaskRequest("m") { }.getUrl());
        } finally {
            store.stop();
        }
    }
}
