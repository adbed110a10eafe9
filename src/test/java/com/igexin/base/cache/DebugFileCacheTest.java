/*
 * Covers Rc4Cipher, the in-memory line buffer of PageCache, and the CacheFlusher singleton whose
 * tasks list receives each PageCache. The last test runs the flush itself on the test thread and
 * inspects what stays buffered.
 */
package com.igexin.base.cache;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.igexin.base.util.cipher.Rc4Cipher;
import com.igexin.push.core.AppContext;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// T15: the debug file log's buffer, flusher and key cipher.
@RunWith(RobolectricTestRunner.class)
public class DebugFileCacheTest {

    @Test
    public void rc4IsItsOwnInverse() {
        byte[] key = "secret".getBytes();
        byte[] data = "hello log".getBytes();
        // RC4 XORs the data with a keystream derived from the key, so running crypt again with the
        // same key restores the input.
        byte[] enc = Rc4Cipher.crypt(data, key);
        assertFalse(new String(enc).equals("hello log"));
        assertArrayEquals(data, Rc4Cipher.crypt(enc, key));
    }

    @Test
    public void rc4RefusesBadKeysAndEmptyData() {
        assertFalse(Rc4Cipher.isValidKey(new byte[0]));
        assertFalse(Rc4Cipher.isValidKey(new byte[257]));
        // The key 0e 0e 0e 0e is refused while 0e 0e 0e 01 passes, besides the refusals for
        // lengths 0 and 257.
        assertFalse(Rc4Cipher.isValidKey(new byte[] {0xe, 0xe, 0xe, 0xe}));
        assertTrue(Rc4Cipher.isValidKey(new byte[] {0xe, 0xe, 0xe, 1}));
        try {
            // Empty data with a one-byte key must throw IllegalArgumentException; reaching the
            // next line means it did not.
            Rc4Cipher.crypt(new byte[0], new byte[] {1});
            throw new AssertionError();
        } catch (IllegalArgumentException expected) {
        }
    }

    @Test
    public void pageCacheBuffersOnlyWhileEnabled() {
        PageCache cache = new PageCache();
        cache.log("a");
        cache.enableLog(false);
        cache.log("b");
        // Only "a" is held: after enableLog(false), the line "b" is dropped.
        assertEquals(1, cache.buffer.size());
        assertTrue(CacheFlusher.getInstance().tasks.contains(cache));
    }

    @Test
    public void flusherKeepsLinesWhenTheFileCannotBeOpened() throws Exception {
        AppContext.context = RuntimeEnvironment.getApplication();
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "logs/debug.log");
        PageCache cache = new PageCache();
        cache.filePath = file.getAbsolutePath();
        // A limit of 2 is reached exactly by the two lines logged next.
        cache.maxBufferSize = 2;
        cache.log("one");
        cache.log("two");
        // The flush runs here on the test thread, holding the flusher's monitor while it works.
        synchronized (CacheFlusher.getInstance()) {
            CacheFlusher.getInstance().run();
        }
        // the file is created, but its open mode is a hidden string ("") and is refused
        assertTrue(file.exists());
        assertEquals(2, cache.buffer.size());
        // The cache is taken out of the shared flusher so that later tests do not flush it.
        CacheFlusher.getInstance().tasks.remove(cache);
    }
}
