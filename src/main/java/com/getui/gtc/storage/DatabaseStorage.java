package com.getui.gtc.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.util.crypt.CipherUtil;
import com.getui.gtc.util.crypt.CryptHelper;
import com.getui.gtc.util.log.AppLogger;

import java.io.File;

public final class DatabaseStorage {
    private static DbHelper helper;

    public static String readCachedValue(Context context) {
        File    dbFile = context.getDatabasePath(StringDecoder._se_v1("").intern());
        boolean exist  = dbFile.exists();
        if (!exist) return null;
        if (helper == null) helper = new DbHelper(context);

        SQLiteDatabase     db     = null;
        Cursor             cursor = null;
        try {
            db         = helper.getReadableDatabase();
            cursor     = db.query(
                    StringDecoder._se_v1("").intern(),
                    new String[]{StringDecoder._se_v1("").intern()},
                    StringDecoder._se_v1("").intern(),
                    new String[]{StringDecoder._se_v1("").intern()},
                    null, null, null);
            if (cursor != null && cursor.moveToNext()) {
                byte[] value = cursor.getBlob(0);
                if (value != null) {
                    return new String(CryptHelper.encrypt(value, CipherUtil.md5Hex(context.getPackageName())));
                } else return null;
            } else return null;
        } catch (Exception e) { AppLogger.logWarn(e); }
        finally {
            if (cursor != null) cursor.close();
            if (db != null) db.close();
        }
        return null;
    }

    static final class DbHelper extends SQLiteOpenHelper {

        DbHelper(Context context) {
            super(context, StringDecoder._se_v1("").intern(), null, 5);
        }

        @Override
        public final void onCreate(SQLiteDatabase db) {}

        @Override
        public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {}
    }
}
