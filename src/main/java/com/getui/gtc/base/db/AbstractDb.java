package com.getui.gtc.base.db;

import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;

import com.getui.gtc.base.GtcProvider;

/** Owns one SQLite database and the tables opened with it; a blank name keeps it in memory. */
public abstract class AbstractDb {
    private SQLiteOpenHelper helper;

    public abstract String getDbName();

    public abstract int getVersion();

    /** Opens the database, creating the tables on first use, then lets each table load its cache. */
    public final synchronized void open(final AbstractTable... tables) {
        String name = TextUtils.isEmpty(getDbName()) ? null : getDbName();
        helper = new SQLiteOpenHelper(GtcProvider.context(), name, null, getVersion()) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (AbstractTable table : tables) {
                    String sql = table.createSql();
                    if (!TextUtils.isEmpty(sql)) {
                        db.execSQL(sql);
                    }
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        for (AbstractTable table : tables) {
            table.db = this;
        }
        for (AbstractTable table : tables) {
            table.initCache();
        }
    }

    final synchronized SQLiteDatabase database() {
        return helper.getWritableDatabase();
    }
}
