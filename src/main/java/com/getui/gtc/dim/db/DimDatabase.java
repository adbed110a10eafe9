/*
 * Declares the SQLite database through AbstractDb, supplying its name and schema version 1.
 */
package com.getui.gtc.dim.db;

import apkmanager.stringen.v1.H9fdfa14b;

import com.getui.gtc.base.db.AbstractDb;

/**
 * 数据库
 */
public class DimDatabase extends AbstractDb {

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getDbName() {
        return H9fdfa14b._se_v1("").intern();
    }

}
