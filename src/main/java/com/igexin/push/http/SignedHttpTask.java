package com.igexin.push.http;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.util.IOUtils;
import com.igexin.log.DebugLog;
import com.igexin.push.task.BaseTask;
import com.igexin.push.config.PushConfig2;
import com.igexin.push.util.ByteUtils;
import com.igexin.push.util.PackageUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A signed HTTP task that sends the payload (or fetches, when no payload is
 * supplied) and delivers the response body, verifying the server's signature
 * when signing is enabled.
 *
 * Makes up to three attempts. A 200 response that passes verification
 * delivers the body; after the last failed attempt the error callback is
 * invoked.
 */
public final class SignedHttpTask extends BaseTask {

    public static final int TYPE_ID = -2147483638;

    private static final String EMPTY = "";
    private static final int    TIMEOUT_MS  = 20000;  // connect + read
    private static final int    MAX_RETRIES = 3;

    public TaskParams params;
    private volatile HttpURLConnection connection;

    public SignedHttpTask(TaskParams params) {
        super(0);
        this.params = params;
    }

    private Result fetch(String url) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setDoInput(true);
            setHeaders(connection, null);
            byte[] response = readResponse(connection);
            if (response == null) {
                return new Result(false, null);
            }
            return verifyResponse(connection, response);
        } catch (Throwable t) {
            return new Result(false, null);
        } finally {
            disconnect();
        }
    }

    private Result send(String url, byte[] data) {
        DataOutputStream writer = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setDoInput(true);
            connection.setDoOutput(true);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setUseCaches(false);
            connection.setInstanceFollowRedirects(true);
            connection.setRequestProperty(
                    StringDecoder._se_v1("").intern(),
                    StringDecoder._se_v1("").intern());
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);

            setHeaders(connection, data);

            byte[] body = decodeBody(data, connection);
            if (body == null) {
                return new Result(true, null);
            }

            connection.connect();
            writer = new DataOutputStream(connection.getOutputStream());
            writer.write(body, 0, body.length);
            writer.flush();

            byte[] response = readResponse(connection);
            if (response == null) {
                return new Result(false, null);
            }
            return verifyResponse(connection, response);
        } catch (Throwable t) {
            return new Result(false, null);
        } finally {
            IOUtils.close(writer);
            disconnect();
        }
    }

    /**
     * Stamps the request with the client's signing headers plus a timestamp
     * and a signature over the timestamp and the request body.
     */
    private static void setHeaders(HttpURLConnection conn, byte[] body) {
        if (conn == null) {
            return;
        }
        if (body == null) {
            body = new byte[0];
        }
        conn.addRequestProperty(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        String signHeader = new String(ByteUtils.getKeyBytes());
        conn.addRequestProperty(
                StringDecoder._se_v1("").intern(), signHeader);
        String clientId = ByteUtils.getClientId();
        conn.addRequestProperty(
                StringDecoder._se_v1("").intern(), clientId);
        String timestamp = String.valueOf(System.currentTimeMillis());
        String digest = ByteUtils.sign(timestamp, body);
        conn.addRequestProperty(
                StringDecoder._se_v1("").intern(), timestamp);
        conn.addRequestProperty(
                StringDecoder._se_v1("").intern(), digest);
    }

    private void deliver(byte[] payload) {
        try {
            params.onData(payload);
        } catch (Exception ex) { }
    }

    private static byte[] readResponse(HttpURLConnection conn) {
        InputStream stream = null;
        try {
            stream = conn.getInputStream();
            ByteArrayOutputStream sink = new ByteArrayOutputStream();
            if (conn.getResponseCode() != 200) {
                return null;
            }
            byte[] chunk = new byte[1024];
            int n;
            while ((n = stream.read(chunk)) != -1) {
                sink.write(chunk, 0, n);
            }
            return sink.toByteArray();
        } catch (Exception ignored) {
            return null;
        } finally {
            IOUtils.close(stream);
        }
    }

    /**
     * Encrypts the request body with a key derived from a request header.
     * Returns null when that header is missing or encryption fails.
     */
    private static byte[] decodeBody(byte[] body, HttpURLConnection conn) {
        String headerName =
                StringDecoder._se_v1("").intern();
        try {
            if (conn.getRequestProperties().containsKey(headerName)) {
                String sessionKey = conn.getRequestProperty(headerName);
                if (sessionKey != null) {
                    return ByteUtils.encrypt(body,
                            ByteUtils.deriveKey(sessionKey.getBytes()));
                }
            }
        } catch (Throwable t) {
            DebugLog.logMessage(
                    StringDecoder._se_v1("").intern()
                            + t.toString());
        }
        return null;
    }

    /**
     * When signing is enabled, decrypts and verifies the server's signed
     * response and returns the decrypted body, or a result flagged as failed
     * on any mismatch or error. Otherwise returns the raw body.
     */
    private Result verifyResponse(HttpURLConnection conn, byte[] raw) {
        try {
            boolean needsVerify = params.signEnabled
                    && PackageUtils.isClassLoadable();

            if (!needsVerify) {
                return new Result(false, raw);
            }

            String status = conn.getHeaderField(
                    StringDecoder._se_v1("").intern());
            if (status == null || !status.equals(
                    StringDecoder._se_v1("").intern())) {
                DebugLog.logMessage(
                        StringDecoder._se_v1("").intern()
                                .concat(String.valueOf(status)));
                return new Result(true, null);
            }

            String keyHeader = conn.getHeaderField(
                    StringDecoder._se_v1("").intern());
            if (keyHeader == null) {
                DebugLog.logMessage(
                        StringDecoder._se_v1("").intern());
                return new Result(true, null);
            }

            String digestHeader = conn.getHeaderField(
                    StringDecoder._se_v1("").intern());
            if (digestHeader == null) {
                DebugLog.logMessage(
                        StringDecoder._se_v1("").intern());
                return new Result(true, null);
            }

            byte[] plain = ByteUtils.decrypt(raw,
                    ByteUtils.deriveKey(keyHeader.getBytes()));

            String expected = ByteUtils.sign(keyHeader, plain);
            if (expected == null || !expected.equals(digestHeader)) {
                DebugLog.logMessage(
                        StringDecoder._se_v1("").intern());
                return new Result(true, null);
            }
            return new Result(false, plain);
        } catch (Throwable t) {
            DebugLog.logMessage(
                    StringDecoder._se_v1("").intern()
                            + t.toString());
            return new Result(true, null);
        }
    }

    /**
     * Opens a connection for a request without a body, with signing headers
     * applied. Does not issue the request.
     */
    private HttpURLConnection openFetchConnection(String url)
            throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setDoInput(true);
        setHeaders(connection, null);
        return connection;
    }

    /**
     * Opens a connection for a request with a body, with signing headers
     * applied. Does not issue the request.
     */
    private HttpURLConnection openSendConnection(String url, byte[] body)
            throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoInput(true);
        connection.setDoOutput(true);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setUseCaches(false);
        connection.setInstanceFollowRedirects(true);
        connection.setRequestProperty(
                StringDecoder._se_v1("").intern(),
                StringDecoder._se_v1("").intern());
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        setHeaders(connection, body);
        return connection;
    }

    private void disconnect() {
        if (connection != null) {
            try {
                connection.disconnect();
                connection = null;
            } catch (Exception ignored) { }
        }
    }

    private boolean isSignEnabled() {
        return params.signEnabled && PackageUtils.isClassLoadable();
    }

    @Override
    public final int getType() {
        return TYPE_ID;
    }

    @Override
    public final void onFinish() { }

    /** Stops further attempts and disconnects an in-flight request. */
    @Override
    public final void cancel() {
        stopped = true;
        disconnect();
    }

    @Override
    public final void run() {
        super.run();

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        if (params == null || params.url == null
                || (params.data != null
                && params.data.length > PushConfig2.maxDataSizeKb * 1024)) {
            disconnect();
            DebugLog.log(
                    StringDecoder._se_v1("")
                            .intern(),
                    new Object[0]);
            return;
        }

        if (params.data != null && params.data.length > 0) {
            params.data = com.igexin.base.codec.ByteCodec.compress(params.data);
        }

        int attempt = 0;
        while (attempt < MAX_RETRIES && !stopped) {
            Result result;
            if (params.data == null) {
                result = fetch(params.url);
            } else {
                result = send(params.url, params.data);
            }
            if (!result.retry && result.body != null) {
                deliver(result.body);
                return;
            }
            if (attempt == MAX_RETRIES - 1 && !stopped) {
                params.onError(new Exception(
                        StringDecoder._se_v1("").intern()));
            }
            attempt++;
        }
    }

    /**
     * Outcome of one request: a failure flag and, on success, the
     * response body.
     */
    final class Result {
        byte[] body;
        boolean retry;

        public Result(boolean retry, byte[] body) {
            this.retry = retry;
            this.body  = body;
        }
    }
}
