package com.igexin.push.core.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.igexin.base.codec.ByteCodec;
import com.igexin.net.socket.PushConnectionTest;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreRegistry;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

// C28: the config store on the database the push service's start opens. The hidden strings are
// "": its SQL names table "" and fails, so nothing loads or saves; the key is digest(appId or "").
@RunWith(RobolectricTestRunner.class)
public class PushConfigStoreTest {
    private SQLiteDatabase db;
    private String appId;
    private String deviceId;
    private String sessionId;
    private long quota;

    @Before
    public void startCore() throws Exception {
        new PushConnectionTest().connect(); // one started core for the test JVM
        db = CoreRegistry.Holder.getInstance().dbHelper.getWritableDatabase();
        appId = CoreConstants.appId;
        deviceId = CoreConstants.deviceId;
        sessionId = CoreConstants.sessionId;
        quota = CoreConstants.quota;
    }

    @After
    public void restore() {
        CoreConstants.appId = appId;
        CoreConstants.deviceId = deviceId;
        CoreConstants.sessionId = sessionId;
        CoreConstants.quota = quota;
    }

    private int storedRows() {
        Cursor cursor = db.rawQuery("SELECT COUNT(*) FROM config", null);
        try {
            cursor.moveToFirst();
            return cursor.getInt(0);
        } finally {
            cursor.close();
        }
    }

    @Test
    public void loadDerivesTheKeyAndBuildsAnIdentityWhenNothingLoads() {
        CoreConstants.encryptionKey = null;
        CoreConstants.deviceId = null;
        CoreConstants.localToken = null;
        CoreConstants.trustWindow = 0;
        CoreConstants.appId = null;
        PushConfigStore.getInstance().loadFromDatabase(db);
        assertEquals(ByteCodec.digest(""), CoreConstants.encryptionKey);
        assertEquals(0, CoreConstants.trustWindow);
        assertTrue(CoreConstants.deviceId, CoreConstants.deviceId.matches("[0-9a-f]{32}\\d{13}"));
        assertTrue(CoreConstants.localToken.matches("[0-9a-f]{32}"));
        assertEquals(0, storedRows());
    }

    // an appId over 8 characters is the id's stem; 64 characters or more are cut to 62
    @Test
    public void deviceIdIsTheAppIdAndTimeCutTo62() {
        CoreConstants.appId = "app-123456";
        long before = System.currentTimeMillis();
        PushConfigStore.buildDeviceId();
        assertTrue(CoreConstants.deviceId.startsWith("app-123456"));
        assertTrue(Long.parseLong(CoreConstants.deviceId.substring(10)) >= before);
        CoreConstants.appId = "0123456789012345678901234567890123456789012345678901";
        PushConfigStore.buildDeviceId();
        assertEquals(62, CoreConstants.deviceId.length());
        assertTrue(CoreConstants.deviceId.startsWith(CoreConstants.appId));
    }

    // before a session there is no session id; the save passes it by
    @Test
    public void saveBeforeASessionStoresNothingAndDoesNotFail() {
        CoreConstants.sessionId = null;
        PushConfigStore.getInstance().saveToDatabase(db);
        CoreConstants.sessionId = "1";
        PushConfigStore.getInstance().saveToDatabase(db);
        assertEquals(0, storedRows());
    }

    // a setter keeps the value and submits its save only when the value changes
    @Test
    public void settersSubmitASaveOnlyOnChange() {
        long next = CoreConstants.quota + 1;
        assertTrue(PushConfigStore.getInstance().setQuota(next));
        assertEquals(next, CoreConstants.quota);
        assertFalse(PushConfigStore.getInstance().setQuota(next));
        assertNull(PushConfigStore.readString(db, 11));
    }
}
