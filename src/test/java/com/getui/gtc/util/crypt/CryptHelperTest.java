package com.getui.gtc.util.crypt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.util.file.FileUtil2;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/** G18: key check, file encryption and file helpers with algorithm and format "". */
@RunWith(RobolectricTestRunner.class)
public class CryptHelperTest {
    private File dir;

    @Before
    public void setUp() {
        GtcProvider.setContext(RuntimeEnvironment.getApplication());
        dir = new File(RuntimeEnvironment.getApplication().getFilesDir(), "crypt");
        dir.mkdirs();
    }

    private File write(String name, byte[] content) throws IOException {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(content);
        }
        return f;
    }

    @Test
    public void keyCheckRefusesBadKeysAndAlgorithmEmptyGivesNull() {
        for (byte[] key : new byte[][]{new byte[0], new byte[257], {14, 14, 14, 14}}) {
            try {
                CryptHelper.encrypt("data".getBytes(), new String(key, java.nio.charset.StandardCharsets.ISO_8859_1));
                fail();
            } catch (IllegalArgumentException expected) {
                // 0 or over 256 bytes, or a fourth byte of value 14
            }
        }
        try {
            CryptHelper.encrypt(new byte[0], "key");
            fail();
        } catch (IllegalArgumentException expected) {
            // empty data
        }
        assertNull(CryptHelper.encrypt("data".getBytes(), "\u000e\u000e\u000ekey"));
    }

    @Test
    public void encryptFileDeletesTheTargetOfANonEmptySource() throws IOException {
        File target = new File(dir, "out.bin");
        CipherUtil.encryptFile(write("in.bin", "hello".getBytes()), target, "key");
        assertFalse(target.exists());

        CipherUtil.encryptFile(write("empty.bin", new byte[0]), target, "key");
        assertTrue(target.exists());
        assertEquals(0, target.length());
    }

    @Test
    public void fileHelpers() throws IOException {
        assertEquals("", FileUtil2.fileMd5(write("m.bin", new byte[]{1, 2}).getPath()));

        File keep = write("keep.txt", new byte[]{1});
        File drop = write("log_a.txt", new byte[]{1});
        File nested = write("sub/log_b.txt", new byte[]{1});
        File other = write("sub/other.txt", new byte[]{1});
        FileUtil2.deleteByPrefix(dir.getPath(), "log_");
        assertTrue(keep.exists());
        assertFalse(drop.exists());
        assertFalse(nested.exists());
        assertTrue(other.exists());

        FileUtil2.deleteRecursive(dir);
        assertFalse(dir.exists());
    }
}
