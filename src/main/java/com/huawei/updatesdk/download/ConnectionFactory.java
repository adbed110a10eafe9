/*
 * Builds configured HTTPS connections for downloads and resolves the local download directory.
 * openConnection gets the connection from HttpClient with the app context, then sets fixed
 * timeouts, turns off caching, turns on input and redirect following, and sets one request header;
 * the caller still has to call connect(). getDownloadDir appends a fixed suffix to the app storage
 * path and creates that directory if needed.
 */
package com.huawei.updatesdk.download;

import android.text.TextUtils;

import apkmanager.stringen.v1.H9fdfa14b;

import com.huawei.updatesdk.common.app.context.AppContext;
import com.huawei.updatesdk.a.a.b.HttpClient;

import java.io.File;
import java.io.IOException;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

public class ConnectionFactory {
    private static volatile ConnectionFactory instance = null;

    /**
     * Lazy singleton; the synchronized method means only one instance is ever created, even when
     * threads race on the first call.
     */
    public static synchronized ConnectionFactory getInstance() {
        if (instance == null) {
            instance = new ConnectionFactory();
        }
        return instance;
    }

    public HttpsURLConnection openConnection(String downloadUrl) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        HttpsURLConnection downloadConn = HttpClient.openSecureConnection(downloadUrl, AppContext.getInstance().getContext());
        // 7 s to connect and 10 s for each blocking read. The read timeout is per read call, not a
        // limit on the whole download.
        downloadConn.setConnectTimeout(7000);
        downloadConn.setReadTimeout(10000);
        downloadConn.setUseCaches(false);
        downloadConn.setDoInput(true);
        downloadConn.setRequestProperty(H9fdfa14b._se_v1("").intern(), H9fdfa14b._se_v1("").intern());
        downloadConn.setInstanceFollowRedirects(true);
        return downloadConn;
    }

    public static String getDownloadDir() {
        String cacheDir = AppContext.getInstance().getStoragePath();
        // No storage path means no download directory, so callers get an empty string instead of a
        // path.
        if (TextUtils.isEmpty(cacheDir)) {
            return "";
        }
        String downloadDir = cacheDir + H9fdfa14b._se_v1("").intern();
        File dir = new File(downloadDir);
        // Checking exists() first matters because mkdirs() returns false when the directory
        // already exists.
        if (dir.exists() || dir.mkdirs()) {
            return downloadDir;
        }
        return "";
    }
}
