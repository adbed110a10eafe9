/*
 * Tests how ClientIdManager.init picks the cid, and the helpers behind it: ReflectionCalls,
 * FileStorage, CipherUtil and the cid broadcast callback. The static ids are cleared before each
 * test and the stored localCid after it, because both keep their values between tests in the same
 * process.
 */
package com.getui.gtc.id;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import android.content.Intent;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.db.SdkConfig;
import com.getui.gtc.storage.FileStorage;
import com.getui.gtc.storage.ReflectionCalls;
import com.getui.gtc.util.codec.ByteCodec;
import com.getui.gtc.util.crypt.CipherUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.List;

/** G2, G15-G18, G25: the cid lookup and the helpers it rests on. */
@RunWith(RobolectricTestRunner.class)
public class ClientIdTest {

    @Before
    public void setUp() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        // Static fields survive across tests, so each test starts with no cid, localCid or
        // deviceId.
        ClientIdManager.cid = null;
        ClientIdManager.localCid = null;
        ClientIdManager.deviceId = null;
    }

    @After
    public void tearDown() {
        SdkConfig.ConfigCenter.getInstance().configStore.localCid = null;
    }

    @Test
    public void storedLocalCidBecomesTheCid() {
        SdkConfig.ConfigCenter.getInstance().configStore.localCid = "local-7";
        // With a stored localCid, init copies it into cid.
        ClientIdManager.init();
        assertEquals("local-7", ClientIdManager.cid);
    }

    @Test
    public void withoutAnyStoredIdTheLegacyDatabaseLookupThrows() {
        // G2/G17: getDatabasePath("") fails outside the reader's try
        try {
            // With nothing stored, init reaches the older database lookup, which throws a
            // RuntimeException and leaves cid null.
            ClientIdManager.init();
            fail();
        } catch (RuntimeException expected) {
            assertNull(ClientIdManager.cid);
        }
    }

    @Test
    public void cidCallbackBroadcastsTwiceToTheOwnPackage() {
        // G15
        new com.getui.gtc.storage.ReflectionCalls$1(RuntimeEnvironment.getApplication(), "act.cid", 3, "app")
                .onSuccess("cid-9");
        List<Intent> sent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        // Two broadcasts are sent. The first uses the package name as its action; the second
        // carries the cid and is limited to this package.
        assertEquals(2, sent.size());
        assertEquals(pkg, sent.get(0).getAction());
        assertEquals("act.cid", sent.get(1).getAction());
        assertEquals("cid-9", sent.get(1).getStringExtra(""));
        assertEquals(pkg, sent.get(1).getPackage());
    }

    @Test
    public void hiddenNamesGiveEmptyResults() {
        // G16, G25, G17 (no file), G18 md5 with algorithm ""
        assertNull(ReflectionCalls.callStringMethod("java.lang.Object"));
        assertEquals(0, ReflectionCalls.callIntMethod("java.lang.Object"));
        assertEquals("", ConfigStrings.firstValue + ConfigStrings.secondValue);
        assertNull(FileStorage.readFile(RuntimeEnvironment.getApplication()));
        // md5Hex returns null here, and encrypt then fails on that null.
        assertNull(CipherUtil.md5Hex("abc"));
        try {
            CipherUtil.encrypt("abc".getBytes());
            fail();
        } catch (NullPointerException expected) {
            // md5Hex is null
        }
    }

    @Test
    public void decryptStripsTheFrameAndDecodes() {
        // G18
        byte[] body = ByteCodec.encode("cid-1".getBytes());
        // The body is wrapped in an 8-byte head and an 8-byte tail, so a body of n bytes gives an
        // array of n+16 bytes.
        byte[] framed = new byte[body.length + 16];
        System.arraycopy("12345678".getBytes(), 0, framed, 0, 8);
        System.arraycopy(body, 0, framed, 8, body.length);
        System.arraycopy("abcdefgh".getBytes(), 0, framed, body.length + 8, 8);
        // decrypt drops 8 bytes at each end and decodes the middle back to cid-1.
        assertEquals("cid-1", new String(CipherUtil.decrypt(framed)));
        // A 15-byte input, shorter than the two 8-byte ends together, gives null.
        assertNull(CipherUtil.decrypt(new byte[15]));
    }
}
