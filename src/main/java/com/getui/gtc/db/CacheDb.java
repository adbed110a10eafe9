/*
 * Describes a database whose name comes from StringDecoder and whose schema version is fixed at 1
 * through getVersion.
 */
package com.getui.gtc.db;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.db.AbstractDb;

public class CacheDb extends AbstractDb {

    private static final int DATABASE_VERSION = 1;

    @Override
    public String getDbName() {
        return StringDecoder.decode("").intern();
    }

    @Override
    public int getVersion() {
        return DATABASE_VERSION;
    }

}
