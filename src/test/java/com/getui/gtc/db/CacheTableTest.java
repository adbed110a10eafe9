/*
 * Opens CacheDb with a CacheTable and an AuxiliaryTable, saves an expiry record for id 3, and
 * checks that both the status and the expire time read back as 0.
 */
package com.getui.gtc.db;

import static org.junit.Assert.assertEquals;

import com.getui.gtc.base.GtcProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** G24: the GTC tables. */
@RunWith(RobolectricTestRunner.class)
public class CacheTableTest {

    @Test
    public void hiddenTableKeepsNothing() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        CacheTable cache = new CacheTable();
        new CacheDb().open(cache, new AuxiliaryTable());
        // CacheTable's table is "": the save fails and nothing is remembered
        cache.saveExpireRecord(3, 99L, 5);
        // Status 0 and time 0 are what an absent record yields, per these assertions.
        assertEquals(0, cache.getStatus(3));
        assertEquals(0L, cache.getExpireTime(3));
    }
}
