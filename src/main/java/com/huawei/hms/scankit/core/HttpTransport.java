/*
 * Sends a byte payload over HTTP or HTTPS and reports the outcome as a status code plus a body
 * instead of throwing. sendRequest calls openConnection3 to build and configure the connection,
 * and openConnection3 calls applySsl to install a TLS socket factory and strict hostname check on
 * HTTPS links. sendRequest then writes the payload, reads the status and passes the connection to
 * readResponse for the body. Failures map to negative codes, and the streams and connection are
 * closed in a finally block.
 */
package com.huawei.hms.scankit.core;

import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import java.io.BufferedOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.Iterator;
import java.util.Map;

import javax.net.SocketFactory;
import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSocketFactory;

import org.apache.http.conn.ssl.StrictHostnameVerifier;

/**
 * Http请求
 */
public abstract class HttpTransport {
    private static final int DEFAULT_CONN_TIMEOUT = 15000; // 15 秒

    private static final int DEFAULT_READ_TIMEOUT = 15000; // 15 秒


    /**
     * @param serverUrl   请求的服务器地址
     * @param data        原始要上报的数据
     * @param headerMap   请求头字段
     * @param requestMode Http请求方式
     * @return HttpResponse: responseCode 响应码，responseBody 响应体
     */
    public static HttpResponse sendRequest(final String serverUrl, final byte[] data, final Map<String, String> headerMap,
                                           final String requestMode) {
        final String tag = StringDecoder._se_v1("").intern();
        // Codes: -100 for an empty URL, -101 for no connection or a TLS setup failure, and -102
        // when an I/O or security error strikes before the status is read. data must be non-null
        // because data.length is read first.
        if (TextUtils.isEmpty(serverUrl)) {
            return new HttpResponse(-100, "");
        }
        int responseCode = -102;
        HttpURLConnection conn = null;
        BufferedOutputStream writer = null;
        OutputStream output = null;
        try {
            conn = openConnection3(serverUrl, data.length, headerMap, requestMode);
            if (conn == null) {
                return new HttpResponse(-101, "");
            }
            output = conn.getOutputStream();
            writer = new BufferedOutputStream(output);
            writer.write(data);
            writer.flush();
            // Once this returns, a later exception still reports this real code, with an empty
            // body, through the final return.
            responseCode = conn.getResponseCode();
            String responseBody = readResponse(conn);
            return new HttpResponse(responseCode, responseBody);
        } catch (TransportException e) {
            Logger2.log(tag, StringDecoder._se_v1("").intern());
            return new HttpResponse(-101, "");
        } catch (SecurityException e) {
            Logger2.log(tag, StringDecoder._se_v1("").intern());
        } catch (SSLPeerUnverifiedException e) {
            Logger2.log(tag, StringDecoder._se_v1("").intern());
        } catch (SSLHandshakeException e) {
            Logger2.log(tag, StringDecoder._se_v1("").intern());
        } catch (ConnectException e) {
            Logger2.log(tag, StringDecoder._se_v1("").intern());
        } catch (UnknownHostException e) {
            Logger2.log(tag, StringDecoder._se_v1("").intern());
        } catch (IOException e) {
            Logger2.log(tag, StringDecoder._se_v1("").intern());
        }finally {
            // This runs on every path inside the try, including the early returns; both the
            // buffered writer and the stream under it are closed, and then the connection is
            // released.
            Compressor.closeQuietly(writer);
            Compressor.closeQuietly(output);
            if (conn != null) {
                Compressor.closeConnection(conn);
            }
        }
        return new HttpResponse(responseCode, "");
    }

    public static HttpURLConnection openConnection3(String serverUrl, int len,
                                                     Map<String, String> headerMap, String requestMode) throws TransportException, IOException {
        HttpURLConnection conn = null;
        final String tag = StringDecoder._se_v1("").intern();
        // Returns null rather than throwing; sendRequest maps a null connection to -101.
        if (TextUtils.isEmpty(serverUrl)) {
            Logger2.error(tag, StringDecoder._se_v1("").intern());
            return conn;
        }
        String url = serverUrl;
        URL mUrl = new URL(url);
        conn = (HttpURLConnection) mUrl.openConnection();
        // TLS settings must be in place before any later call opens the connection.
        applySsl(conn);

        conn.setRequestMethod(requestMode);
        conn.setConnectTimeout(DEFAULT_CONN_TIMEOUT);
        conn.setReadTimeout(DEFAULT_READ_TIMEOUT);
        // Output is enabled because sendRequest always writes a body, and the length header comes
        // from len, which must equal the number of bytes written later.
        conn.setDoOutput(true);
        conn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        String countEncodeStr = String.valueOf(len);
        conn.setRequestProperty(StringDecoder._se_v1("").intern(), countEncodeStr);
        conn.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        // Caller headers are applied last, so a key equal to one of the fixed headers above
        // replaces its value; entries with a null or empty key are skipped.
        if (headerMap != null && headerMap.size() >= 1) {
            Iterator<?> iter = headerMap.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = ((String) entry.getKey());
                if (TextUtils.isEmpty(key) || key == null) {
                    continue;
                }
                conn.setRequestProperty(key, ((String) entry.getValue()));
            }
        }
        return conn;
    }

    public static void applySsl(HttpURLConnection connection) throws TransportException {
        // Plain HTTP connections pass through unchanged; only HTTPS gets the custom factory and
        // verifier.
        if (connection instanceof HttpsURLConnection) {
            HttpsURLConnection https = (HttpsURLConnection) connection;
            SocketFactory factory = TlsSocketFactory.getInstance(AppContext.getContext());

            // A null or non-SSL factory aborts with TransportException instead of falling back to
            // the platform default.
            if (factory == null || !(factory instanceof SSLSocketFactory)) {
                throw new TransportException(StringDecoder._se_v1("").intern());
            }
            https.setSSLSocketFactory((SSLSocketFactory) factory);
            HostnameVerifier strictHostnameVerifier = new StrictHostnameVerifier();
            https.setHostnameVerifier(strictHostnameVerifier);
        }
    }

    public static String readResponse(HttpURLConnection conn) throws IOException {
        final String tag = StringDecoder._se_v1("").intern();
        InputStream input = null;
        int respCode = 0;
        try {
            // getInputStream throws for error statuses, so the catch logs the status code and the
            // method returns an empty body instead of the error text.
            try {
                input = conn.getInputStream();
                final String body = Compressor.readStream(input);
                return body;//success
            } catch (final IOException ex) {
                respCode = conn.getResponseCode();
                Logger2.log(tag, new StringBuilder().append(StringDecoder._se_v1("").intern()).append(respCode).toString());
            }
        } finally {
            // Closed whether reading succeeded or failed; an IOException from getResponseCode
            // inside the catch still propagates to the caller after this.
            Compressor.closeQuietly(input);
        }
        return "";//fail
    }

    /**
     * Checked exception that carries a TLS setup failure from applySsl up to sendRequest.
     */
    private static class TransportException extends Exception {
        public TransportException(String message) {
            super(message);
        }
    }
}
