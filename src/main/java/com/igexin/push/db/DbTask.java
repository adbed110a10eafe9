package com.igexin.push.db;

import android.database.sqlite.SQLiteDatabase;

import com.igexin.base.core.task.Task;
import com.igexin.push.core.CoreRegistry;

// A database write run on the scheduler's thread against the push client's database.
public abstract class DbTask extends Task {
    protected SQLiteDatabase database;

    @Override
    public void init() {
        super.init();
        if (database == null) {
            database = CoreRegistry.Holder.getInstance().dbHelper.getWritableDatabase();
        }
    }

    @Override
    public abstract void execute();
}
