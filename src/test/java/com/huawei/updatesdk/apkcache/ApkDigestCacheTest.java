/*
 * Checks the APK digest cache under Robolectric, using a temporary three-byte file as the
 * package's source APK. The value stored under the package name is seeded, getDigest is called,
 * and the test asserts null results and the stored value afterwards. It also checks that a null
 * PackageInfo and an empty source path give null.
 */
package com.huawei.updatesdk.apkcache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.huawei.updatesdk.common.app.context.AppContext;
import com.huawei.updatesdk.core.storage.KeyValueStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class ApkDigestCacheTest {
    // U9: the stamp and digest keys are both "" + package and the algorithm is "": the stamp is stored, then
    // replaced by the failed (null) digest, which removes it; every call gives null.
    @Test
    public void digestOfInstalledApk() throws Exception {
        // The cache reaches storage through AppContext, so the application Context must be set
        // before the first call.
        AppContext.getInstance().setContext(RuntimeEnvironment.getApplication());
        File apk = File.createTempFile("base", ".apk");
        apk.deleteOnExit();
        Files.write(apk.toPath(), new byte[]{1, 2, 3});
        PackageInfo info = new PackageInfo();
        info.packageName = "com.example.cached";
        info.versionCode = 3;
        info.lastUpdateTime = 1000L;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.sourceDir = apk.getPath();

        // Seeding "older" lets the test see getDigest overwrite the stored value.
        KeyValueStore.getInstance().putString("com.example.cached", "older");
        assertNull(ApkDigestCache.getInstance().getDigest(info));
        // After the call the stored value is "", not the seeded "older".
        assertEquals("", KeyValueStore.getInstance().getString("com.example.cached"));
        // A new version code gives the package a different stamp, and the result is still null.
        info.versionCode = 4;
        assertNull(ApkDigestCache.getInstance().getDigest(info));

        assertNull(ApkDigestCache.getInstance().getDigest(null));
        info.applicationInfo.sourceDir = "";
        assertNull(ApkDigestCache.getInstance().getDigest(info));
    }
}
