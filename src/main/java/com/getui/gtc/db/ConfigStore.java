/*
 * Stores GTC values as text rows keyed by a numeric id in table gtc_config, and mirrors the ids it
 * knows into public fields. Writes go through save, or saveLong for numbers. initCache fills the
 * fields from the stored rows.
 */
package com.getui.gtc.db;

import android.content.ContentValues;
import android.database.Cursor;

import com.getui.gtc.base.db.AbstractTable;
import com.getui.gtc.util.log.AppLogger;

/** Numbered values of the GTC part: 4 cid, 9 local cid, 15 last device report time. */
public class ConfigStore extends AbstractTable {
    public String cid;
    public String localCid;
    public long lastReportTime;

    @Override
    public String createSql() {
        // The id is the primary key, so each id holds at most one value.
        return "CREATE TABLE IF NOT EXISTS gtc_config (id INTEGER PRIMARY KEY, value TEXT)";
    }

    @Override
    public String getTableName() {
        return "gtc_config";
    }

    /**
     * The row is written with replace, so saving an id that already exists overwrites its value. A
     * result of -1 means failure and gives false.
     */
    public boolean save(int id, String value) {
        ContentValues cv = new ContentValues();
        cv.put("id", id);
        cv.put("value", value);
        return replace(null, cv) != -1;
    }

    public boolean saveLong(int id, long value) {
        // Stored as decimal text, for example 1700000000000 becomes "1700000000000", which
        // initCache turns back into a long with Long.parseLong.
        return save(id, String.valueOf(value));
    }

    @Override
    protected void initCache() {
        Cursor cursor = null;
        try {
            cursor = query(new String[]{"id", "value"}, null, null);
            while (cursor.moveToNext()) {
                String value = cursor.getString(1);
                // Rows with any other id are read but ignored.
                switch (cursor.getInt(0)) {
                    case 4:
                        cid = value;
                        break;
                    case 9:
                        localCid = value;
                        break;
                    case 15:
                        lastReportTime = Long.parseLong(value);
                        break;
                    default:
                        break;
                }
            }
        } catch (Exception e) {
            AppLogger.logWarn(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
