/*
 * Returns a digest of an installed package's APK file, caching it in memory by package name and
 * persisting it through KeyValueStore next to a stamp built from lastUpdateTime, versionCode and
 * package name. FileUtils computes the digest again only when no digest is stored or the stored
 * stamp no longer matches. Repeated calls and later runs reuse earlier work.
 */
package com.huawei.updatesdk.apkcache;

import android.content.pm.PackageInfo;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.text.FileUtils;
import com.huawei.updatesdk.core.storage.KeyValueStore;

import java.util.HashMap;
import java.util.Map;

public class ApkDigestCache
{
    /**
     * In-memory cache keyed by package name. An entry is reused only while its lastUpdateTime and
     * versionCode both match the PackageInfo passed in.
     */
    private final Map<String, CacheEntry> entries = new HashMap();
    private static ApkDigestCache instance = null;
    
    private ApkDigestCache()
    {
    }
    
    /**
     * The instance is created on the first call, and synchronization makes concurrent first calls
     * share one instance.
     */
    public static synchronized ApkDigestCache getInstance()
    {
        if (instance == null) {
            instance = new ApkDigestCache();
        }
        return instance;
    }
    
    /**
     * 获取该安装包文件的摘要
     *
     */
    public String getDigest(PackageInfo packageInfo)
    {
        // Without a package name or an APK source path there is nothing to digest, so null is
        // returned.
        if ((packageInfo == null)
                || (packageInfo.packageName == null)
                || (TextUtils.isEmpty(packageInfo.applicationInfo.sourceDir))) {
            return null;
        }

        CacheEntry entry = this.entries.get(packageInfo.packageName);
        // If either value differs, the entry is rebuilt below and replaces the old one.
        if (entry != null && entry.getLastUpdateTime() == packageInfo.lastUpdateTime && entry.getVersionCode() == packageInfo.versionCode) {
            return entry.getDigest();
        }

        StringBuilder stampBuilder = new StringBuilder();
        // For lastUpdateTime 1700000000000, versionCode 12 and package com.example.app, the stamp
        // is 170000000000012com.example.app.
        stampBuilder.append(packageInfo.lastUpdateTime)
                .append(packageInfo.versionCode)
                .append(packageInfo.packageName);
        // Both keys end in the package name, so persisted values are kept per package.
        String stampKey = StringDecoder._se_v1("").intern() + packageInfo.packageName;
        String digestKey = StringDecoder._se_v1("").intern() + packageInfo.packageName;
        // The new stamp is saved before hashing. The changed flag forces a new digest even when an
        // old digest is still stored.
        boolean changed = (!TextUtils.equals(stampBuilder.toString(), KeyValueStore.getInstance().getString(stampKey)));
        if (changed)
        {
            KeyValueStore.getInstance().putString(stampKey, stampBuilder.toString());
        }
        String digest = KeyValueStore.getInstance().getString(digestKey);
        if ((TextUtils.isEmpty(digest)) || (changed)) {
            digest = FileUtils.getFileDigest(packageInfo.applicationInfo.sourceDir, StringDecoder._se_v1("").intern());
            KeyValueStore.getInstance().putString(digestKey, digest);
        }
        entry = new CacheEntry();
        entry.setDigest(digest);
        entry.setLastUpdateTime(packageInfo.lastUpdateTime);
        entry.setVersionCode(packageInfo.versionCode);
        this.entries.put(packageInfo.packageName, entry);
        return digest;
    }
}
