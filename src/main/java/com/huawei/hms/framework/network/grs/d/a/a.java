/*
 * Builds an HTTPS connection for a URL, or returns null when the URL is empty or does not open as
 * HTTPS. It then installs the socket factory and hostname verifier from the sibling d.b.a class,
 * sets both timeouts, and sets one request header to a user-agent string built from the context
 * and region.
 */
package com.huawei.hms.framework.network.grs.d.a;

import android.content.Context;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.framework.common.Logger;
import com.huawei.hms.framework.network.grs.utils.UserAgentUtils;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

import javax.net.ssl.HttpsURLConnection;

public class a {
    public static HttpsURLConnection a(String url, Context context, String region) throws IOException {
        HttpsURLConnection conn;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // openConnection only creates the connection object, and no network traffic happens until
        // the caller uses it.
        URLConnection urlConnection = new URL(url).openConnection();
        String tag = StringDecoder._se_v1("").intern();
        // Any URL whose connection is not HTTPS, such as a plain http one, yields null, so callers
        // must handle null.
        if (urlConnection instanceof HttpsURLConnection) {
            conn = (HttpsURLConnection) urlConnection;
        } else {
            Logger.w(tag, StringDecoder._se_v1("").intern());
            return null;
        }
        try {
            conn.setSSLSocketFactory(com.huawei.hms.framework.network.grs.d.b.a.a(context));
            conn.setHostnameVerifier(com.huawei.hms.framework.network.grs.d.b.a.a());
        } catch (IllegalArgumentException e) {
            Logger.w(tag, StringDecoder._se_v1("").intern());
        }
        // Both limits are in milliseconds, so 10 seconds each.
        conn.setConnectTimeout(10000);
        conn.setReadTimeout(10000);
        String agent = UserAgentUtils.getUserAgent(context, StringDecoder._se_v1("").intern(), region);
        Logger.d(tag, StringDecoder._se_v1("").intern() + agent);
        conn.setRequestProperty(StringDecoder._se_v1("").intern(), agent);
        return conn;
    }
}
