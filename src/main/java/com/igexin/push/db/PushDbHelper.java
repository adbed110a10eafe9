/*
 * Opens push.db at schema version 1, creating only the config table of id and text value. It wraps
 * update, query and delete so that callers pass column names and bound arguments instead of a
 * where clause.
 */
package com.igexin.push.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

// The push client's SQLite database, with the column-list forms of update, query and delete its callers use.
public class PushDbHelper extends SQLiteOpenHelper {
    public static final String NAME = "push.db";

    public PushDbHelper(Context context) {
        super(context, NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS config (id INTEGER PRIMARY KEY, value TEXT)");
    }

    /**
     * Version 1 is the only version passed to the constructor, so upgrading does nothing and
     * existing tables stay as they are.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Example: {"id","type"} gives "id = ? AND type = ?". Null or empty gives a null clause, which
     * makes update and delete act on every row and query return all rows. Column names are
     * inserted as text and only the arguments are bound, so whereArgs must hold one value per
     * column, in the same order.
     */
    private static String where(String[] columns) {
        if (columns == null || columns.length == 0) {
            return null;
        }
        StringBuilder out = new StringBuilder();
        for (String column : columns) {
            if (out.length() > 0) {
                out.append(" AND ");
            }
            out.append(column).append(" = ?");
        }
        return out.toString();
    }

    public int update(String table, ContentValues values, String[] whereColumns, String[] whereArgs) {
        return getWritableDatabase().update(table, values, where(whereColumns), whereArgs);
    }

    public Cursor query(String table, String[] whereColumns, String[] whereArgs, String orderBy) {
        return getReadableDatabase().query(table, null, where(whereColumns), whereArgs, null, null, orderBy);
    }

    public int delete(String table, String[] whereColumns, String[] whereArgs) {
        return getWritableDatabase().delete(table, where(whereColumns), whereArgs);
    }
}
