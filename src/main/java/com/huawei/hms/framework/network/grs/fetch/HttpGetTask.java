/*
 * Performs one HTTPS request for the task's URL on the calling thread and wraps the result in a
 * GrsResponse. The same response is given to the optional callback and returned. The body is read
 * only on status 200, and header fields and timings are collected before disconnecting. An
 * IOException becomes an exception-carrying response with the same metadata; only a null
 * connection makes call() return null, and then no callback runs.
 */
package com.huawei.hms.framework.network.grs.fetch;

import android.content.Context;
import android.os.SystemClock;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.IoUtils;
import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.net.ssl.HttpsURLConnection;

public class HttpGetTask extends BaseRequestTask implements Callable<GrsResponse> {
    private static final String TAG = "";

    /**
     * The last superclass argument is null, so this task carries no query options and sends no
     * request body.
     */
    public HttpGetTask(String url, int retryTimes, ResultCallback resultCallback,
        Context grsContext, String grsName, GrsBaseInfo grsBaseInfo) {
        super(url, retryTimes, resultCallback, grsContext, grsName, grsBaseInfo, null);
    }

    @Override
    public GrsResponse call() {
        Logger.i(TAG, StringDecoder._se_v1("").intern());

        // Declared outside the try so the catch block can measure the same interval from
        // elapsedStart.
        HttpsURLConnection connection;
        long elapsedStart = 0L;
        long elapsedEnd;
        long cacheTime = 0L;
        long responseTime;
        try {
            GrsResponse response;
            // elapsedRealtime is monotonic and gives the duration; currentTimeMillis is the
            // wall-clock start stored as the cache time.
            elapsedStart = SystemClock.elapsedRealtime();
            cacheTime = System.currentTimeMillis();
            int responseCode;
            byte[] retBody = null;
            // A null connection ends the call with null and skips the callback, so callers must
            // handle null as well as failed responses.
            connection = com.huawei.hms.framework.network.grs.d.a.a.a(getUrl(), getContext(), null);
            if (connection == null) {
                Logger.w(TAG, StringDecoder._se_v1("").intern());
                return null;
            }
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.connect();
            responseCode = connection.getResponseCode();
            // Any other status leaves retBody null, which becomes an empty array below, so the
            // code and headers are still reported.
            if (responseCode == 200) {
                InputStream is = null;
                try {
                    is = connection.getInputStream();
                    retBody = IoUtils.toByteArray(is);
                } finally {
                    IoUtils.closeSecure(is);
                }
            }
            // These are the response's header fields, read before disconnect while the connection
            // is still open.
            Map<String, List<String>> requestHeaders = connection.getHeaderFields();
            connection.disconnect();

            elapsedEnd = SystemClock.elapsedRealtime();
            responseTime = System.currentTimeMillis();
            if (null == retBody) {
                retBody = new byte[0];
            }
            // Duration is monotonic end minus start: a start of 5000 ms and an end of 5230 ms give
            // 230, unaffected by wall-clock changes.
            response = new GrsResponse(responseCode,
                    requestHeaders,
                    retBody,
                    elapsedEnd - elapsedStart);
            response.setRequestUrl(getUrl());
            response.setRequestStatus(getRequestStatus());
            response.setCacheTime(cacheTime);
            response.setResponseTime(responseTime);
            if (getResultCallback() != null) {
                getResultCallback().onResponse(response);
            }
            return response;
        } catch (IOException e) {
            elapsedEnd = SystemClock.elapsedRealtime();
            responseTime = System.currentTimeMillis();
            Logger.w(TAG, StringDecoder._se_v1("").intern(), e);
            GrsResponse response = new GrsResponse(e, elapsedEnd - elapsedStart);
            response.setRequestUrl(getUrl());
            response.setRequestStatus(getRequestStatus());
            response.setCacheTime(cacheTime);
            response.setResponseTime(responseTime);
            if (getResultCallback() != null) {
                getResultCallback().onResponse(response);
            }
            return response;
        }
    }

}
