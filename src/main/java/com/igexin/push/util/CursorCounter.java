/*
 * Counts the rows returned by a query on the shared registry database, and returns 0 when the
 * query yields no cursor or throws, logging the failure.
 */
package com.igexin.push.util;

import android.database.Cursor;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.core.CoreRegistry;

public final class CursorCounter {

    private static final String EMPTY_TEXT = "";

    public static int countRows() {
        int count = 0;
        Cursor cursor = null;
        try {
            String qualifier = StringDecoder._se_v1("").intern();
            cursor = CoreRegistry.Holder.getInstance().database.query(qualifier, null, null, null);
            if (cursor != null) {
                count = cursor.getCount();
                // This return still runs the finally block, so the cursor is closed after its
                // count is read.
                return count;
            }
        } catch (Throwable e) {
            DebugLog.log(StringDecoder._se_v1("").intern());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }
}
