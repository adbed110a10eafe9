/*
 * Queries a content URI on a background thread and reads one column from the first row of the
 * result. When a value is found, it goes to OtaUpdateManager and is written to KeyValueStore under
 * the cache key: first the current time as a long, then the string.
 */
package com.huawei.updatesdk.resolver;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.a.a.a;

import com.huawei.updatesdk.common.app.context.AppContext;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.core.storage.KeyValueStore;

public class UriQueryTask extends AsyncTask<Void, Void, String> {

    private String uri;
    private String cacheKey;

    public UriQueryTask(String uri, String cacheKey) {
        this.uri = uri;
        this.cacheKey = cacheKey;
    }

    @Override
    protected String doInBackground(Void... params) {
        String errorMsg = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        // A null or empty URI returns null and skips the query.
        if (TextUtils.isEmpty(uri)) {
            return null;
        }

        Uri parsed = Uri.parse(uri);
        String title = null;
        Cursor cursor = null;
        try {
            cursor = AppContext.getInstance().getContext()
                                          .getContentResolver()
                                          .query(parsed,
                                                  null,
                                                  null,
                                                  null,
                                                  null);

            if (cursor != null) {
                // A null cursor or an empty result leaves the title null and stores nothing.
                if (cursor.moveToFirst()) {
                    // If the column is missing, getColumnIndex gives -1. getString(-1) then
                    // throws, and the catch below leaves the title null.
                    int colIdx = cursor.getColumnIndex(StringDecoder._se_v1("").intern());
                    title = cursor.getString(colIdx);
                    OtaUpdateManager.getInstance().setQueryResult(title);
                    KeyValueStore.getInstance().putLong(cacheKey, System.currentTimeMillis());
                    // 缓存查询结果
                    KeyValueStore.getInstance().putString(cacheKey, title);
                } else {
                    a.a(tag, StringDecoder._se_v1("").intern());
                }
            } else {
                a.a(tag, StringDecoder._se_v1("").intern());
            }
        } catch (Exception e2) {
            a.a(tag, StringDecoder._se_v1("").intern() + e2.toString());
        } finally {
            // The cursor is closed on every path. A failure while closing is caught separately, so
            // it cannot replace the result.
            try {
                if (null != cursor) {
                    cursor.close();
                }
            } catch (Exception e) {
                a.b(tag, errorMsg);
            }
        }
        return title;
    }

}
