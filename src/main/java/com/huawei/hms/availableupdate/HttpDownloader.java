package com.huawei.hms.availableupdate;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.support.log.HMSLog;
import com.huawei.hms.utils.IOUtils;
import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;

import javax.net.ssl.HttpsURLConnection;

/**
* DownloadConnection implementation class based on HTTPS
*/
public class HttpDownloader implements DownloadConnection {
    private static final int TIMEOUT = 30 * 1000;

    // Set once a connection has been opened.
    private static final int STATE_OPENED = 0;

    // Set when the download is cancelled.
    private static final int STATE_CLOSED = 1;

    // Initial state and state after close.
    private static final int STATE_NOT_OPEN = -1;

    public HttpsURLConnection connection;

    public volatile int state = STATE_NOT_OPEN;

    /**
     * Download the link to the temporary file and return the HTTP response code.
     *
     * @param url The HTTPS link address
     * @param os The output stream to which the data is written
     * @param from The start position of the data range
     * @param to The end position of the data range
     * @param context The callback Context of the download framework
     * @return The HTTP response code during downloading, or -1 if no connection could be made
     * @throws IOException on connection or I/O failure
     * @throws DownloadCancelledException if the download was cancelled
     */
    @Override
    public int download(String url, OutputStream os, int from, int to, Context context)
            throws IOException, DownloadCancelledException {
        openConnection2(url, context);
        if (connection == null) {
            HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return -1;
        }

        InputStream inputStream = null;
        try {
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            if (from > 0) {
                connection.addRequestProperty(StringDecoder._se_v1("").intern(),
                        StringDecoder._se_v1("").intern() + from + StringDecoder._se_v1("").intern() + to);
            }

            int responseCode = connection.getResponseCode();
            if ((from > 0 && responseCode == HttpsURLConnection.HTTP_PARTIAL)
                    || (from <= 0 && responseCode == HttpsURLConnection.HTTP_OK)) {
                inputStream = connection.getInputStream();
                copyStream(new BufferedInputStream(inputStream, 4096), os);
                os.flush();
            }
            return responseCode;
        } finally {
            IOUtils.closeQuietly(inputStream);
        }
    }

    /**
     * Cancel
     */
    @Override
    public void cancel() {
        state = STATE_CLOSED;
    }

    public final void copyStream(InputStream inputStream, OutputStream os)
            throws IOException, DownloadCancelledException {
        byte[] buf = new byte[4096];
        while (true) {
            int r = inputStream.read(buf);
            if (-1 == r) {
                break;
            }
            os.write(buf, 0, r);
            if (state == STATE_CLOSED) {
                throw new DownloadCancelledException(StringDecoder._se_v1("").intern());
            }
        }
    }

    public final void openConnection2(String url, Context ctx) throws IOException {
        if (state == STATE_OPENED) {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        }
        URL u = new URL(url);
        URLConnection conn = u.openConnection();
        if (conn == null) {
            HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            return;
        }
        if (!(conn instanceof HttpsURLConnection)) {
            HMSLog.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            connection = null;
            return;
        }
        connection = (HttpsURLConnection) conn;
        try {
            SecureSSLSocketFactory factory = SecureSSLSocketFactory.getInstance(ctx);
            if (factory != null) {
                connection.setSSLSocketFactory(factory);
            }
        } catch (KeyManagementException | NoSuchAlgorithmException | IOException | CertificateException
                | KeyStoreException | IllegalArgumentException | IllegalAccessException e) {
            HMSLog.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            throw new IOException(StringDecoder._se_v1("").intern());
        }
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        state = STATE_OPENED;
    }

    /**
     * Stop operation.
     */
    @Override
    public void close() {
        state = STATE_NOT_OPEN;
        if (connection != null) {
            connection.disconnect();
        }
    }

}
