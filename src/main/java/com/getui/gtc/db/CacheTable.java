/*
 * Keeps per-type sync and expiry records in a database table and mirrors them in three in-memory
 * maps keyed by the type int. Writers call replace on the table first and update a map only when
 * the write returns a row id other than -1, so the maps never hold a value the table refused.
 * initCache fills the maps from every stored row, and the getters read only the maps, returning 0
 * for a type with no entry.
 */
package com.getui.gtc.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.SparseArray;
import android.util.SparseIntArray;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.util.log.AppLogger;

public class CacheTable extends AbstractTable {

    /**
     * key:type通道  value:上次同步的时间
     */
    private SparseArray<Long> lastSyncTimes = new SparseArray<>();

    /**
     * key:type通道 value:过期时间
     */
    private SparseArray<Long> expireTimes = new SparseArray<>();

    /**
     * key:type通道 value:状态
     */
    private SparseIntArray statuses = new SparseIntArray();

    /**
     * 获取上次同步时间，无记录时返回0
     */
    public final long getLastSyncTime(int type) {
        Long result = lastSyncTimes.get(type);
        // A missing type yields null from the SparseArray, which is turned into 0 here rather than
        // unboxed.
        if (result == null) {
            result = 0L;
        }
        return result;
    }

    /**
     * 更新数据的上次同步时间
     */
    public final void setLastSyncTime(int type, long time) {
        ContentValues cv = new ContentValues();
        cv.put(StringDecoder.decode("").intern(), type);
        // Times are stored as decimal strings; initCache parses them back, so 5000 is written as
        // "5000" and read as 5000L.
        cv.put(StringDecoder.decode("").intern(), String.valueOf(time));
        long rowId = replace(null, cv);
        if (rowId != -1) {
            lastSyncTimes.put(type, time);
        }
    }

    /**
     * @param status     数据状态
     */
    public final void saveExpireRecord(int type, long expireTime, int status) {
        ContentValues cv = new ContentValues();
        cv.put(StringDecoder.decode("").intern(), type);
        cv.put(StringDecoder.decode("").intern(), String.valueOf(expireTime));
        cv.put(StringDecoder.decode("").intern(), status);
        long rowId = replace(null, cv);
        if (rowId != -1) {
            expireTimes.put(type, expireTime);
            statuses.put(type, status);
        }
    }

    /**
     * 获取过期时间
     *
     * @return 无记录时返回0
     */
    public final long getExpireTime(int type) {
        Long expireTime = expireTimes.get(type);
        if (expireTime == null) {
            expireTime = 0L;
        }
        return expireTime;
    }

    /**
     * 获取数据的状态，无记录时返回0
     */
    public final int getStatus(int type) {
        // SparseIntArray.get returns 0 for an absent key, which gives the documented default
        // without a null check.
        return statuses.get(type);
    }

    @Override
    public String createSql() {
        return StringDecoder.decode("").intern();
    }

    @Override
    public String getTableName() {
        return StringDecoder.decode("").intern();
    }

    @Override
    protected void initCache() {
        String statusColumn = StringDecoder.decode("").intern();
        String expireTimeColumn = StringDecoder.decode("").intern();
        String validTimeColumn = StringDecoder.decode("").intern();
        String typeColumn = StringDecoder.decode("").intern();
        Cursor cursor = null;
        try {
            cursor = query(new String[]{typeColumn, validTimeColumn, expireTimeColumn, statusColumn}, null, null);
            if (cursor == null) {
                return;
            }

            while (cursor.moveToNext()) {
                int type = cursor.getInt(cursor.getColumnIndex(typeColumn));
                // Each time field is parsed in its own try, so a null or non-numeric value skips
                // just that field and leaves the row's other values cached; the getter then
                // reports 0 for it.
                try {
                    long validTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(validTimeColumn)));
                    lastSyncTimes.put(type, validTime);
                } catch (Exception e) {
                    //ignore
                }

                try {
                    long expireTime = Long.parseLong(cursor.getString(cursor.getColumnIndex(expireTimeColumn)));
                    expireTimes.put(type, expireTime);
                } catch (Exception e) {
                    //ignore
                }

                int status = cursor.getInt(cursor.getColumnIndex(statusColumn));
                statuses.put(type, status);
            }
        } catch (Exception e) {
            // Any failure during the query or iteration is logged and stops loading; rows already
            // read stay in the maps.
            AppLogger.logWarn(e);
        } finally {
            // Closed in finally so the cursor is released on both normal return and error.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
