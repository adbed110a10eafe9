package com.huawei.updatesdk.resolver;

import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.updatesdk.framework.base.Logger2;
import com.huawei.updatesdk.framework.base.internal.util.log.InternalLog;
import com.huawei.updatesdk.framework.core.app.AppContext;
import com.huawei.updatesdk.service.otaupdate.OtaUpdateManager;
import com.huawei.updatesdk.support.storage.PreferenceStore;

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
                if (cursor.moveToFirst()) {
                    int colIdx = cursor.getColumnIndex(StringDecoder._se_v1("").intern());
                    title = cursor.getString(colIdx);
                    OtaUpdateManager.getInstance().setQueryResult(title);
                    PreferenceStore.getInstance().putLong(cacheKey, System.currentTimeMillis());
                    // 缓存查询结果
                    PreferenceStore.getInstance().putString(cacheKey, title);
                } else {
                    Logger2.error(tag, StringDecoder._se_v1("").intern());
                }
            } else {
                Logger2.error(tag, StringDecoder._se_v1("").intern());
            }
        } catch (Exception e2) {
            Logger2.error(tag, StringDecoder._se_v1("").intern() + e2.toString());
        } finally {
            try {
                if (null != cursor) {
                    cursor.close();
                }
            } catch (Exception e) {
                InternalLog.info(tag, errorMsg);
            }
        }
        return title;
    }

}
