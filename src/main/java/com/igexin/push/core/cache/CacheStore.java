package com.igexin.push.core.cache;

import android.database.sqlite.SQLiteDatabase;

// a store of the core's values in the push database
public interface CacheStore {
    void loadFromDatabase(SQLiteDatabase database);

    void saveToDatabase(SQLiteDatabase database);

    void onClose();
}
