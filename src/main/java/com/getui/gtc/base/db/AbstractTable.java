package com.getui.gtc.base.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/** One table of an {@link AbstractDb}. */
public abstract class AbstractTable {
    AbstractDb db;

    public abstract String createSql();

    public abstract String getTableName();

    /** Loads the table's rows into memory once the database is open. */
    protected void initCache() {
    }

    public SQLiteDatabase getReadableDatabase() {
        return db.database();
    }

    public Cursor query(String[] columns, String selection, String[] selectionArgs) {
        return getReadableDatabase().query(getTableName(), columns, selection, selectionArgs, null, null, null);
    }

    public long replace(String nullColumnHack, ContentValues values) {
        try {
            return db.database().replace(getTableName(), nullColumnHack, values);
        } catch (Throwable e) {
            return -1;
        }
    }
}
