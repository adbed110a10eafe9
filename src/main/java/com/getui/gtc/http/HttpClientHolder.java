/*
 * Holds the shared HTTP client used by ConfigFetcher, FileDownloader, Reporter and SecureFetcher;
 * it logs calls and fails requests early with an IOException when the device has no network.
 */
package com.getui.gtc.http;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.base.http.GtHttpClient;
import com.getui.gtc.base.http.Interceptor;
import com.getui.gtc.base.http.LoggerInterceptor;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.base.util.NetworkUtil;
import com.getui.gtc.util.log.AppLogger;

import java.io.IOException;

public final class HttpClientHolder {

    /**
     * Built once when the class is first loaded; the field is public and not final, so callers can
     * replace it.
     */
    public static GtHttpClient client = new GtHttpClient.Builder()
            .addInterceptor(new LoggerInterceptor(AppLogger.InstanceHolder.getInstance().logger))
            .addInterceptor(new Interceptor() {
                // Rejects every request while the network is unavailable
                @Override
                public Response intercept(Interceptor.Chain chain) throws IOException {
                    // Failing with IOException lets the failover loops in ConfigFetcher and
                    // Reporter treat an offline device like a connection error and try another
                    // server.
                    if (!NetworkUtil.isNetWorkAvailable(GtcProvider.context())) {
                        throw new IOException(StringDecoder.decode("").intern());
                    } else {
                        return chain.proceed(chain.request());
                    }
                }
            }).build();

}
