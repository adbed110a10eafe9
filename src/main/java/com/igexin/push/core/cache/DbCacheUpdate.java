package com.igexin.push.core.cache;

import com.igexin.push.db.DbTask;

// A resent report: its send time and retry count (counted by the resend) are written to the database.
public final class DbCacheUpdate extends DbTask {
    public static final String TABLE = "ral";
    private final DbCache cache;
    private final android.content.ContentValues values;
    private final long id;

    public DbCacheUpdate(DbCache cache, android.content.ContentValues values, long id) {
        this.cache = cache;
        this.values = values;
        this.id = id;
    }

    @Override
    public void execute() {
        database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (id INTEGER PRIMARY KEY, data TEXT, type INTEGER, send_time INTEGER, retry INTEGER)");
        database.replace(TABLE, null, values);
    }
}
