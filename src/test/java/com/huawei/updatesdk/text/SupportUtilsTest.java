package com.huawei.updatesdk.text;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.res.Resources;

import com.huawei.updatesdk.util.FormatUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SupportUtilsTest {
    // U13: file digests in upper-case hex; the hidden algorithm "" gives null; folders are deleted with their files.
    @Test
    public void fileDigestAndDelete() throws Exception {
        File dir = Files.createTempDirectory("dl").toFile();
        File file = new File(dir, "a.apk");
        Files.write(file.toPath(), "abc".getBytes("UTF-8"));
        assertEquals("BA7816BF8F01CFEA414140DE5DAE2223B00361A396177A9CB410FF61F20015AD",
                FileUtils.getFileDigest(file.getPath(), "SHA-256"));
        assertNull(FileUtils.getFileDigest(file.getPath(), ""));
        assertNull(FileUtils.getFileDigest(new File(dir, "none").getPath(), "SHA-256"));
        assertTrue(FileUtils.deleteRecursively(dir));
        assertFalse(dir.exists());
    }

    // U13: the byte builder grows as needed; its text (charset "") is null. Hex decoding, the enclosure test, the key table.
    @Test
    public void bytesAndText() {
        ByteArrayBuilder builder = new ByteArrayBuilder();
        builder.append(new byte[1000], 1000);
        builder.append(new byte[100], 100);
        assertNull(builder.getString());
        assertNull(new ByteArrayBuilder().getString());
        assertArrayEquals(new byte[]{0x0f, (byte) 0xa0}, EncodeUtils.hexToBytes("0fa0"));
        assertEquals("0FA0", ByteArrayBuilder.toHex(new byte[]{0x0f, (byte) 0xa0}));
        assertTrue(EncodeUtils.isEnclosed("anything"));
        assertFalse(EncodeUtils.isEnclosed(null));
        assertNull(EncodeUtils.digestOfString("abc"));
        assertEquals(0, ReflectUtils.getAllFields(SupportUtilsTest.class).length);
        assertEquals("key", com.huawei.updatesdk.a.a.d.c.a("key"));
    }

    // U13: percentages, and sizes formatted through a string resource named "" that does not exist.
    @Test
    public void formatting() {
        assertEquals(50, FormatUtil.percentOf(1, 2));
        assertEquals(100, FormatUtil.percentOf(3, 2));
        assertEquals(0, FormatUtil.percentOf(1, 0));
        assertTrue(FormatUtil.isEmpty(List.of()));
        assertThrows(Resources.NotFoundException.class, () -> FormatUtil.formatSize(RuntimeEnvironment.getApplication(), 2048));
    }

    // U13: the HTTP buffer pool hands out 64 KiB buffers and takes back at most 32 full-size ones.
    @Test
    public void bufferPool() {
        com.huawei.updatesdk.a.a.b.a pool = com.huawei.updatesdk.a.a.b.a.b();
        byte[] first = pool.a();
        assertEquals(65536, first.length);
        pool.a(new byte[10]);
        pool.a(first);
        assertSame(first, pool.a());
        for (int i = 0; i < 40; i++) {
            pool.a(new byte[65536]);
        }
        for (int i = 0; i < 32; i++) {
            pool.a();
        }
        assertNotSame(first, pool.a());
    }
}
