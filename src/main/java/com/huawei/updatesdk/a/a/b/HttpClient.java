/*
 * Sends a gzip-compressed text body over HTTPS and reads the whole answer back. request opens the
 * connection through openSecureConnection, writes the compressed body, then collects the success
 * or error stream into an HttpResponse. The connection stays in a_3 so disconnect can close it,
 * and request closes it itself in its finally block.
 */
package com.huawei.updatesdk.a.a.b;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.secure.android.common.ssl.SecureSSLSocketFactory;
import com.huawei.updatesdk.text.ByteArrayBuilder;
import com.huawei.updatesdk.text.FileUtils;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyManagementException;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.util.zip.GZIPOutputStream;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.conn.ssl.SSLSocketFactory;

public class HttpClient {
    /**
     * Each request call replaces it with its own connection.
     */
    private HttpURLConnection a_3 = null;

    public static HttpsURLConnection openSecureConnection(String url, Context ctx) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        // A plain http URL fails this cast with ClassCastException.
        HttpsURLConnection conn = (HttpsURLConnection) new URL(url).openConnection();
        conn.setSSLSocketFactory(SecureSSLSocketFactory.getInstance(ctx));
        // Host names are checked by the Apache HTTP library's strict verifier, not by this
        // program's StrictHostnameVerifier.
        conn.setHostnameVerifier(SSLSocketFactory.STRICT_HOSTNAME_VERIFIER);
        return conn;
    }

    // Gzips the request body; on a write error the bytes produced so far are returned
    private byte[] a(byte[] input) {
        String message = StringDecoder._se_v1("").intern();
        String tag = StringDecoder._se_v1("").intern();
        ByteArrayOutputStream target = new ByteArrayOutputStream();
        DataOutputStream output = null;
        try {
            // The body length doubles as the gzip buffer size, so an empty body makes
            // GZIPOutputStream throw IllegalArgumentException, which no catch here handles.
            output = new DataOutputStream(new GZIPOutputStream(target, input.length));
            output.write(input, 0, input.length);
            output.flush();
        } catch (IOException e) {
            com.huawei.updatesdk.a.a.a.a(tag, message, e);
        } finally {
            if (output != null) {
                try {
                    // Closing finishes the gzip stream and writes its trailer, so toByteArray must
                    // come after it to return a complete archive.
                    output.close();
                } catch (IOException e) {
                    com.huawei.updatesdk.a.a.a.a(tag, message, e);
                }
            }
        }
        return target.toByteArray();
    }

    public HttpResponse request(String url, String requestBody, String charSet, String appId, Context context) throws IOException, IllegalAccessException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException, CertificateException {
        BufferedInputStream input = null;
        DataOutputStream output = null;
        HttpResponse response = new HttpResponse();
        try {
            this.a_3 = openSecureConnection(url, context);
            this.a_3.setDoInput(true);
            this.a_3.setDoOutput(true);
            this.a_3.setUseCaches(false);
            // Allows 5 s to connect and 10 s per read before a SocketTimeoutException.
            this.a_3.setConnectTimeout(5000);
            this.a_3.setReadTimeout(10000);
            // Method, header names and their values come from StringDecoder; only the last
            // header's value is the caller's appId.
            this.a_3.setRequestMethod(StringDecoder._se_v1("").intern());
            this.a_3.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.a_3.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.a_3.setRequestProperty(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            this.a_3.setRequestProperty(StringDecoder._se_v1("").intern(), appId);
            output = new DataOutputStream(this.a_3.getOutputStream());
            // The body is encoded with charSet and then gzipped by a; an unknown charSet name
            // throws UnsupportedEncodingException.
            output.write(a(requestBody.getBytes(charSet)));
            output.flush();
            response.b = this.a_3.getResponseCode();
            // Only 200 reads the normal stream; any other code, e.g. 201 or 404, reads the error
            // stream, and the body is returned either way.
            if (response.b == 200) {
                BufferedInputStream input2 = new BufferedInputStream(this.a_3.getInputStream());
                input = input2;
            } else {
                BufferedInputStream input3 = new BufferedInputStream(this.a_3.getErrorStream());
                input = input3;
            }
            ByteArrayBuilder builder = new ByteArrayBuilder();
            byte[] bytes = com.huawei.updatesdk.a.a.b.a.b().a();
            // Copies the stream in blocks the size of bytes until end of stream, then stores the
            // collected text and returns.
            while (true) {
                int read = input.read(bytes);
                if (read != -1) {
                    builder.append(bytes, read);
                } else {
                    com.huawei.updatesdk.a.a.b.a.b().a(bytes);
                    response.a = builder.getString();
                    return response;
                }
            }
        } finally {
            // Runs on success and on exceptions alike; either stream may still be null if setup
            // stopped early.
            if (this.a_3 != null) {
                this.a_3.disconnect();
            }
            FileUtils.closeQuietly(output);
            FileUtils.closeQuietly(input);
        }
    }

    public void disconnect() {
        if (this.a_3 != null) {
            this.a_3.disconnect();
        }
    }

    /**
     * Status code and body text of one request, set only by HttpClient.request.
     */
    public static class HttpResponse {
        private String a;
        private int b;

        public int getCode() {
            return this.b;
        }

        public String getBody() {
            return this.a;
        }
    }
}
