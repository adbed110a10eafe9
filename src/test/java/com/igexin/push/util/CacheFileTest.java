package com.igexin.push.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.igexin.net.socket.PushConnectionTest;
import com.igexin.push.config.PushConfig2;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.cache.PushConfigStore;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// C33: the file caches as the started core uses them. Hidden strings are "": record fields split
// into characters, the text charset "" is refused, the history file is the files folder itself.
@RunWith(RobolectricTestRunner.class)
public class CacheFileTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File dir;
    private String cacheFilePath, contentFilePath, fileContent, encryptionKey, recordTag, appKey, userId;
    private long timestamp;
    private boolean recordEnabled;

    @Before
    public void startCore() throws Exception {
        new PushConnectionTest().connect(); // one started core and push server for the test JVM
        dir = new File(app.getCacheDir(), "cachefile");
        dir.mkdirs();
        cacheFilePath = CoreConstants.cacheFilePath;
        contentFilePath = CoreConstants.contentFilePath;
        fileContent = CoreConstants.fileContent;
        encryptionKey = CoreConstants.encryptionKey;
        recordTag = CoreConstants.recordTag;
        appKey = CoreConstants.appKey;
        userId = CoreConstants.userId;
        timestamp = CoreConstants.timestamp;
        recordEnabled = PushConfig2.timestampRecordEnabled;
    }

    @After
    public void restore() {
        CoreConstants.cacheFilePath = cacheFilePath;
        CoreConstants.contentFilePath = contentFilePath;
        CoreConstants.fileContent = fileContent;
        CoreConstants.encryptionKey = encryptionKey;
        CoreConstants.recordTag = recordTag;
        CoreConstants.appKey = appKey;
        CoreConstants.userId = userId;
        CoreConstants.timestamp = timestamp;
        PushConfig2.timestampRecordEnabled = recordEnabled;
    }

    // identity file: written encrypted; the id is the third field, i.e. the third character
    @Test
    public void identityFileIsWrittenEncryptedAndReadByCharacters() {
        File file = new File(dir, "identity");
        file.delete();
        CoreConstants.cacheFilePath = file.getPath();
        assertNull(CacheFile.readUserId());
        assertEquals(0L, CacheFile.readTimestamp());

        CoreConstants.encryptionKey = "key";
        CoreConstants.recordTag = "ab";
        CoreConstants.timestamp = 7L;
        CoreConstants.appKey = "K";
        CoreConstants.userId = "U";
        CacheFile.saveState();
        byte[] stored = CacheFile.readFile(file.getPath());
        assertFalse(new String(stored).startsWith("ab7KU"));
        assertEquals("7", CacheFile.readUserId());
        assertEquals(0L, CacheFile.readTimestamp()); // the time field is cut at "": empty, not a number
    }

    // external text file, through the alias setter: the file is made, the text (charset "") is not written
    @Test
    public void aliasCreatesTheExternalFileEmpty() throws Exception {
        File file = new File(dir, "external");
        file.delete();
        CoreConstants.contentFilePath = file.getPath();
        CoreConstants.fileContent = "alias text";
        PushConfigStore.getInstance().setAlias("alias");
        for (int i = 0; i < 100 && !file.exists(); i++) {
            Thread.sleep(50);
        }
        assertTrue(file.exists());
        assertEquals(0L, file.length());
        assertNull(CacheFile.readExternalFile());

        file.delete();
        CoreConstants.fileContent = null;
        CacheFile.writeExternalFile();
        assertFalse(file.exists());
    }

    // timestamp history: saved at most once a second when enabled; its file is the files folder, so none is read
    @Test
    public void historySaveIsGatedAndReadsNothing() {
        PushConfig2.timestampRecordEnabled = false;
        CoreConstants.lastSaveTime = 0L;
        CacheFile.scheduleSave(app);
        assertEquals(0L, CoreConstants.lastSaveTime);

        PushConfig2.timestampRecordEnabled = true;
        CacheFile.scheduleSave(app);
        long saved = CoreConstants.lastSaveTime;
        assertTrue(saved > 0L);
        CoreConstants.lastSaveTime = saved - 100L;
        CacheFile.scheduleSave(app);
        assertEquals(saved - 100L, CoreConstants.lastSaveTime);
        assertNull(CacheFile.readRecordHistory());
    }

    // small helpers: write and append, read back; missing files; other apps' files need a name part after ""
    @Test
    public void smallFileHelpers() throws Exception {
        String path = new File(dir, "bytes").getPath();
        CacheFile.writeBytes(new byte[] {1, 2}, path, false);
        CacheFile.writeBytes(new byte[] {3}, path, true);
        assertArrayEquals(new byte[] {1, 2, 3}, CacheFile.readFile(path));
        CacheFile.writeBytes(new byte[] {4}, path, false);
        assertArrayEquals(new byte[] {4}, CacheFile.readFile(path));
        assertNull(CacheFile.readFile(new File(dir, "missing").getPath()));
        assertNull(CacheFile.readCachedValue(path));
        assertFalse(CacheFile.canWriteFile());

        assertNull(CacheFile.loadCachedJson(new File(dir, "missing").getPath()));
        File others = new File(dir, "others");
        others.mkdirs();
        CacheFile.writeBytes(new byte[] {1}, new File(others, app.getPackageName() + ".db").getPath(), false);
        assertTrue(CacheFile.loadCachedJson(others.getPath()).isEmpty());
    }
}
