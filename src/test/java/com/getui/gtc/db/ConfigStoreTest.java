package com.getui.gtc.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.getui.gtc.base.GtcProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** G24: the GTC tables. */
@RunWith(RobolectricTestRunner.class)
public class ConfigStoreTest {

    @Test
    public void storedValuesLoadBackAndHiddenTableKeepsNothing() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        ConfigStore store = new ConfigStore();
        CacheTable cache = new CacheTable();
        new CacheDb().open(store, cache, new AuxiliaryTable());
        assertTrue(store.save(4, "c-1"));
        assertTrue(store.save(9, "l-1"));
        assertTrue(store.saveLong(15, 1234L));
        store.initCache();
        assertEquals("c-1", store.cid);
        assertEquals("l-1", store.localCid);
        assertEquals(1234L, store.lastReportTime);

        // CacheTable's table is "": the save fails and nothing is remembered
        cache.saveExpireRecord(3, 99L, 5);
        assertEquals(0, cache.getStatus(3));
        assertEquals(0L, cache.getExpireTime(3));
    }
}
