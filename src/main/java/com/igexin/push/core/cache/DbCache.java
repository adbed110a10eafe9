/*
 * Keeps upstream reports in one process-wide in-memory list, where they are added, found and
 * removed by id; toContentValues turns a record into a row whose column names match the table that
 * DbCacheUpdate creates.
 */
package com.igexin.push.core.cache;

import android.content.ContentValues;

import com.igexin.push.core.message.DbRecord;

import java.util.concurrent.CopyOnWriteArrayList;

// Upstream reports not yet acknowledged, kept for resending (MessageDispatcher.resendPendingMessages).
public final class DbCache {
    private static final DbCache INSTANCE = new DbCache();
    /**
     * Copy-on-write, so a loop over the list runs on a snapshot and items added or removed during
     * it don't disturb it.
     */
    public final CopyOnWriteArrayList<DbRecord> items = new CopyOnWriteArrayList<DbRecord>();

    public static DbCache getInstance() {
        return INSTANCE;
    }

    public void addItem(DbRecord record) {
        items.add(record);
    }

    public DbRecord findItem(long id) {
        // A linear scan returns the first match, so with duplicate ids only the earliest added is
        // found or removed; with no match the result is null and removeItem returns false.
        for (DbRecord record : items) {
            if (record.id == id) {
                return record;
            }
        }
        return null;
    }

    public boolean removeItem(long id) {
        DbRecord record = findItem(id);
        return record != null && items.remove(record);
    }

    public static ContentValues toContentValues(DbRecord record) {
        ContentValues values = new ContentValues();
        values.put("id", record.id);
        values.put("data", record.data);
        values.put("type", record.type);
        values.put("send_time", record.lastSent);
        values.put("retry", record.retryCount);
        return values;
    }
}
