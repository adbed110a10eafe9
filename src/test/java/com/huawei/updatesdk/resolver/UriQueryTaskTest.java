/*
 * Tests UriQueryTask, which reads a service country from another app's content provider, puts it
 * into OtaConfig and records it, with the query time, in KeyValueStore under the key it was given.
 * CountryProvider is registered in setUp under the authority store.country. It answers each query
 * from its static country field. Each run goes through the task's executor and the result is read
 * through its future.
 */
package com.huawei.updatesdk.resolver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import com.huawei.updatesdk.common.app.context.AppContext;
import com.huawei.updatesdk.core.storage.KeyValueStore;
import com.huawei.updatesdk.service.otaupdate.OtaConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class UriQueryTaskTest {
    /** The other app's provider: one row whose column "" holds the service country. */
    public static class CountryProvider extends ContentProvider {
        /**
         * Static, so a test can set the answer before the provider instance that Robolectric
         * created is queried; null makes the cursor empty.
         */
        static String country;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // One column, and at most one row; the column name must match the one the task reads,
            // or no country would be found.
            MatrixCursor cursor = new MatrixCursor(new String[]{""});
            if (country != null) {
                cursor.addRow(new Object[]{country});
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues v, String s, String[] a) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        // Sets the shared application context before any task or store is used.
        AppContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        Robolectric.setupContentProvider(CountryProvider.class, "store.country");
        // OtaConfig is a singleton that survives between tests, so its country is cleared to keep
        // each test independent.
        OtaConfig.getInstance().setServiceCountry(null);
    }

    private String run(String uri, String key) throws Exception {
        // Runs the task on its own single-thread executor and waits at most 5 seconds, so a
        // hanging query fails with TimeoutException instead of blocking; the value returned is the
        // task's result.
        return new UriQueryTask(uri, key).executeOnExecutor(Executors.newSingleThreadExecutor()).get(5, TimeUnit.SECONDS);
    }

    // U7: the first row's country becomes the service country and is stored with the time of the query.
    @Test
    public void queriedCountryIsSetAndStored() throws Exception {
        CountryProvider.country = "DE";
        // Taken before the query, so a time stored during the query must be at or after it.
        long before = System.currentTimeMillis();
        assertEquals("DE", run("content://store.country/site", "com.example.store"));
        assertEquals("DE", OtaConfig.getInstance().getServiceCountry());
        assertEquals("DE", KeyValueStore.getInstance().getServiceCountry("com.example.store"));
        assertTrue(KeyValueStore.getInstance().getLastQueryTime("com.example.store") >= before);
    }

    // U7: an empty URI (the hidden template) or an empty cursor sets and stores nothing.
    @Test
    public void emptyUriOrCursorChangesNothing() throws Exception {
        CountryProvider.country = null;
        // Both the empty URI and the empty cursor give null, so the task returns null whenever it
        // reads no row.
        assertNull(run("", "k"));
        assertNull(run("content://store.country/site", "k"));
        assertNull(OtaConfig.getInstance().getServiceCountry());
        // A last query time of 0 for key k shows that nothing was written under it.
        assertEquals(0L, KeyValueStore.getInstance().getLastQueryTime("k"));
    }
}
