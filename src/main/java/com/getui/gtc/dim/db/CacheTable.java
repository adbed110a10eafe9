/*
 * Keeps serialized objects in a SQLite table, keyed by a string and stamped with a creation time.
 * putEntry serializes, encrypts with SecureCryptTools and Base64-encodes a value. Oversized text
 * goes to a cache-directory file named by a hex digest of the key plus a suffix, and a marker
 * string is stored in the column instead. getEntry reads the row back, follows the marker to that
 * file when present, then decodes, decrypts and deserializes into a CacheEntry. Failures on either
 * path are logged and yield null or false.
 */
package com.getui.gtc.dim.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Base64;

import apkmanager.stringen.v1.H9fdfa14b;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.crypt.CryptTools;
import com.getui.gtc.base.crypt.SecureCryptTools;
import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.dim.core.CacheEntry;
import com.getui.gtc.dim.util.LogHelper;
import com.getui.gtc.dim.util.SystemUtil;

import java.io.File;

/**
 * 缓存表
 */
public class CacheTable extends AbstractTable {

    public final CacheEntry getEntry(String key) {
        String filePrefix;
        String valueKey = H9fdfa14b._se_v1("").intern();
        String createTimeKey = H9fdfa14b._se_v1("").intern();

        Cursor cursor = null;
        CacheEntry entry = null;

        try {
            // String.valueOf turns a null key into the text "null", so the lookup still runs.
            cursor = getReadableDatabase().query(H9fdfa14b._se_v1("").intern(), new String[] { createTimeKey, valueKey }, H9fdfa14b._se_v1("").intern(), new String[] { String.valueOf(key) }, null, null, null);
            if (cursor != null) {
                // Only the first matching row is used.
                if (cursor.moveToNext()) {

                    filePrefix = cursor.getString(cursor.getColumnIndex(valueKey));
                    long createTime = cursor.getLong(cursor.getColumnIndex(createTimeKey));
                    cursor.close();
                    if (!TextUtils.isEmpty(filePrefix) && filePrefix.equals(H9fdfa14b._se_v1("").intern())) {
                        File file = new File(GtcProvider.context().getCacheDir(), CryptTools.digestToHexString(H9fdfa14b._se_v1("").intern(), (key + H9fdfa14b._se_v1("").intern()).getBytes()));
                        // If the file is gone, the marker text itself is passed on to Base64
                        // decoding.
                        if (file.exists()) {
                            filePrefix = new String(SystemUtil.readFileBytes(file));
                        }
                    }
                    // Reverses putEntry in order: Base64 decode with flags 0, decrypt, then
                    // deserialize; the stored creation time travels along in the CacheEntry.
                    entry = new CacheEntry(SystemUtil.fromBytes(SecureCryptTools.getInstance().decrypt(Base64.decode(filePrefix, 0))), createTime);
                }
            }
        } catch (Throwable e) {
            LogHelper.logWarning(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return entry;

    }

    public final boolean putEntry(String key, Object value) {
        String filePrefix;

        try {
            byte[] bytes = SystemUtil.toBytes(value);
            filePrefix = Base64.encodeToString(SecureCryptTools.getInstance().encrypt(bytes), 0);

            // The limit is 2 × 1024 × 1024 characters; Base64 output is ASCII, so this equals its
            // byte length. Ciphertext of 1.6 MB encodes to about 2.13 million characters and goes
            // to the file.
            if (filePrefix.length() > 2097152L) { // 数据过大时写入缓存文件
                SystemUtil.writeBytesToFile(filePrefix.getBytes(), new File(GtcProvider.context().getCacheDir(), CryptTools.digestToHexString(H9fdfa14b._se_v1("").intern(), (key + H9fdfa14b._se_v1("").intern()).getBytes())));
                filePrefix = H9fdfa14b._se_v1("").intern();
            }

            ContentValues contentValues = new ContentValues();
            contentValues.put(H9fdfa14b._se_v1("").intern(), key);
            contentValues.put(H9fdfa14b._se_v1("").intern(), System.currentTimeMillis());
            contentValues.put(H9fdfa14b._se_v1("").intern(), filePrefix);
            // A replace result of -1 is reported as failure.
            return replace(null, contentValues) != -1;

        } catch (Throwable e) {
            LogHelper.logWarning(e);
            return false;
        }
    }

    @Override
    public String getTableName() {
        return H9fdfa14b._se_v1("").intern();
    }

    @Override
    public String createSql() {
        return H9fdfa14b._se_v1("").intern();
    }


}
