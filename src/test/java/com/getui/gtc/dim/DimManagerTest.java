/*
 * Exercises DimManager lookups by getter name. Values come from the device first and then from a
 * RAM cache. A DimRequest sets the cache ages and whether a system call is allowed. Build fields
 * are swapped through ReflectionHelpers and restored in finally so later tests see the real
 * values. The dim database table and ConfigRegistry's list loading are also covered.
 */
package com.getui.gtc.dim;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.os.Build;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dim.core.ConfigRegistry;
import com.getui.gtc.dim.deviceid.DeviceInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/** G20-G23 through DimManager, the way com.igexin's DeviceInfo asks for device values. */
@RunWith(RobolectricTestRunner.class)
public class DimManagerTest {

    @Before
    public void setUp() {
        // Each test puts the application context into GtcProvider before DimManager is used.
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
    }

    @Test
    public void getterKeysAnswerFromTheDeviceThenFromRam() {
        // A plain key answers with the device's value for that getter.
        assertEquals(Build.MODEL, DimManager.getInstance().get("getModel"));
        // G20/G21 under the hidden strings: the vendor id asked on the main thread is ""
        assertEquals("", DimManager.getInstance().get("getWrappedId"));
        String brand = Build.BRAND;
        assertEquals(brand, DimManager.getInstance().get("getBrand"));
        // The first brand read is now cached before Build.BRAND changes.
        ReflectionHelpers.setStaticField(Build.class, "BRAND", "other-brand");
        try {
            // Still the old brand, because the default request answers from the RAM cache.
            assertEquals(brand, DimManager.getInstance().get("getBrand"));
            // Zero cache ages with all system calls allowed force a fresh read, which sees the new
            // brand.
            assertEquals("other-brand", DimManager.getInstance().get(new DimRequest.Builder().key("getBrand")
                    .ramCacheValidTime(0L).storageCacheValidTime(0L).allowSysCall(AllowSysCall.ALL_ALLOW).build()));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "BRAND", brand);
        }
    }

    @Test
    public void noSystemCallGivesOnlyCachedValues() {
        // An unknown getter name gives null.
        assertNull(DimManager.getInstance().get("noSuchGetter"));
        // Fills the cache, so the reserve request below has an expired entry to fall back on.
        DimManager.getInstance().get("getOsVersion");
        DimRequest cachedOnly = new DimRequest.Builder().key("getOsVersion").ramCacheValidTime(0L)
                .storageCacheValidTime(0L).allowSysCall(null).build();
        // With no system call allowed and a zero cache age, no value qualifies and the result is
        // null.
        assertNull(DimManager.getInstance().get(cachedOnly));
        DimRequest reserve = new DimRequest.Builder().key("getOsVersion").ramCacheValidTime(0L)
                .storageCacheValidTime(0L).allowSysCall(null).useExpiredCacheForReserve(true).build();
        // useExpiredCacheForReserve lets the stale cached value answer instead of null.
        assertEquals(DeviceInfo.getOsVersion(), DimManager.getInstance().get(reserve));
    }

    @Test
    public void configuredTimeReplacesTheDefault() {
        // Caches the manufacturer first, so the next assertion shows the configured time
        // overriding that cache.
        DimManager.getInstance().get("getManufacturer");
        // Setting "0" for getManufacturer replaces the default cache time, so per the next
        // assertion the following read goes to the device.
        DimManager.getInstance().set("", "getManufacturer", "0");
        String manufacturer = Build.MANUFACTURER;
        ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", "maker-2");
        try {
            assertEquals("maker-2", DimManager.getInstance().get("getManufacturer"));
        } finally {
            ReflectionHelpers.setStaticField(Build.class, "MANUFACTURER", manufacturer);
        }
    }

    @Test
    public void dimTableWithHiddenNamesStoresNothing() {
        // G22: table and columns are "", so nothing is written or read back
        com.getui.gtc.dim.db.CacheTable table = new com.getui.gtc.dim.db.CacheTable();
        new com.getui.gtc.dim.db.DimDatabase().open(table);
        // Both calls fail quietly: putEntry reports false and getEntry gives null.
        assertFalse(table.putEntry("k", "v"));
        assertNull(table.getEntry("k"));
    }

    @Test
    public void registryRegistersItsReceiverAndIgnoresBlankLists() {
        // G23: the holder builds (its receiver registers without throwing) and "" lists add nothing
        ConfigRegistry.InstanceHolder.getInstance();
        // Sums both lists before loading, so an entry added to either one would change the total.
        int before = DeviceInfo.brandPackages.size() + DeviceInfo.customBrandAliases.size();
        ConfigRegistry.loadTags("");
        // A null list is accepted without throwing and adds nothing.
        ConfigRegistry.loadValues(null);
        assertEquals(before, DeviceInfo.brandPackages.size() + DeviceInfo.customBrandAliases.size());
    }
}
