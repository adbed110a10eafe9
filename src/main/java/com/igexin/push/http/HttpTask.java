/*
 * Performs one HTTP exchange as a task. run() calls fetch() when params.data is null and send()
 * otherwise. Each attempt opens a fresh connection in the shared connection field, which the
 * finally blocks and cancel() both release through disconnect(). send() encodes the payload with
 * ByteCodec before writing it, and readResponse() keeps the body only for status 200. The first
 * attempt that yields a body hands it to params.onData and stops; if all three attempts come back
 * empty, params.onError is called once.
 */
package com.igexin.push.http;

import android.os.Process;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.ByteCodec;
import com.igexin.base.util.IOUtils;
import com.igexin.log.DebugLog;
import com.igexin.push.task.BaseTask;
import com.igexin.push.util.PackageUtils;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP task: sends the encoded payload (or fetches, when no payload is
 * supplied) and delivers the raw body bytes. Makes up to three attempts.
 * No signing.
 */
public final class HttpTask extends BaseTask {

    /**
     * Shares its value with SignedHttpTask.TYPE_ID.
     */
    public static final int TYPE_ID = -2147483638;

    private static final String EMPTY = "";
    /**
     * Applied separately to connect and to read, so one attempt can wait up to 20000 + 20000 =
     * 40000 ms before timing out.
     */
    private static final int    TIMEOUT_MS  = 20000; // connect + read
    /**
     * Counts total attempts, not retries after the first: run() makes at most three requests.
     */
    private static final int    MAX_RETRIES = 3;

    /**
     * Supplies url, data and the callbacks to run(); a null value here, or a null url, ends the
     * task without any request.
     */
    public TaskParams params;
    /**
     * Holds the connection of the attempt in progress so that disconnect() can close it from the
     * finally blocks and from cancel(); it is null between attempts.
     */
    private HttpURLConnection connection;

    private HttpTask(TaskParams params) {
        super(0);
        this.params = params;
    }

    /**
     * Issues a request with no body. Any exception or non-200 status gives Result(false, null),
     * which run() counts as a failed attempt.
     */
    private Result fetch(String url) {
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod(StringDecoder._se_v1("").intern());
            connection.setDoInput(true);
            byte[] response = readResponse(connection);
            if (response == null) {
                return new Result(false, null);
            }
            return wrapResponse(response);
        } catch (Throwable t) {
            return new Result(false, null);
        } finally {
            // Runs on every path, including the early returns, so each attempt releases its
            // connection before the next one opens.
            disconnect();
        }
    }

    private Result send(String url, byte[] body) {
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

            // A null body ends the attempt with no request sent and no response body; run() calls
            // send() only with non-null data.
            if (body == null) {
                return new Result(true, null);
            }

            // Encoding happens before connect(), so a codec failure is caught below before any
            // bytes go out.
            byte[] encoded = ByteCodec.encode(body);
            connection.connect();
            writer = new DataOutputStream(connection.getOutputStream());
            writer.write(encoded, 0, encoded.length);
            writer.flush();

            byte[] response = readResponse(connection);
            if (response == null) {
                return new Result(false, null);
            }
            return wrapResponse(response);
        } catch (Throwable t) {
            return new Result(false, null);
        } finally {
            // writer is still null if the failure came before the output stream was opened.
            IOUtils.close(writer);
            disconnect();
        }
    }

    /**
     * Exceptions thrown by the callback are swallowed, so run() still returns after the first
     * delivery instead of retrying.
     */
    private void deliver(byte[] payload) {
        try {
            params.onData(payload);
        } catch (Exception ex) { }
    }

    /**
     * Returns the whole body for status 200 and null for any other status or read error. The
     * 1024-byte chunk only bounds each read: a 2500-byte body arrives in reads of 1024, 1024 and
     * 452.
     */
    private static byte[] readResponse(HttpURLConnection conn) {
        InputStream stream = null;
        try {
            ByteArrayOutputStream sink = new ByteArrayOutputStream();
            if (conn.getResponseCode() != 200) {
                // The error stream is fetched only so that the finally block closes it; its
                // contents are discarded.
                stream = conn.getErrorStream();
                return null;
            }
            stream = conn.getInputStream();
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
     * Marks the body with the retry flag false; in this class run() judges success by the body
     * alone.
     */
    private Result wrapResponse(byte[] body) {
        try {
            return new Result(false, body);
        } catch (Throwable t) {
            DebugLog.logMessage(
                    StringDecoder._se_v1("").intern()
                            + t.toString());
            return new Result(true, null);
        }
    }

    /**
     * Opens a connection for a request with a body. Does not issue the
     * request.
     */
    private HttpURLConnection openSendConnection(String url)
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
        return connection;
    }

    private HttpURLConnection openFetchConnection(String url)
            throws IOException {
        connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        connection.setRequestMethod(StringDecoder._se_v1("").intern());
        connection.setDoInput(true);
        return connection;
    }

    /**
     * Nulling the field after disconnecting makes a repeat call, such as cancel() after a finally
     * block, do nothing.
     */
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

    /** Disconnects an in-flight request. */
    @Override
    public final void cancel() {
        disconnect();
    }

    @Override
    public final void run() {
        super.run();

        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);

        // With nothing to request, the task logs and returns without calling onError.
        if (params == null || params.url == null) {
            disconnect();
            DebugLog.log(
                    StringDecoder._se_v1("")
                            .intern(),
                    new Object[0]);
            return;
        }

        // attempt runs 0, 1, 2; onError fires only when attempt 2 fails, so a caller gets it once
        // and only after the third miss.
        int attempt = 0;
        while (attempt < MAX_RETRIES) {
            Result result;
            if (params.data == null) {
                result = fetch(params.url);
            } else {
                result = send(params.url, params.data);
            }
            // A non-null body is the only success test here; the retry flag of Result is not read.
            if (result.body != null) {
                deliver(result.body);
                return;
            }
            if (attempt == MAX_RETRIES - 1) {
                params.onError(new Exception(
                        StringDecoder._se_v1("").intern()));
            }
            attempt++;
        }
    }

    /**
     * Named-field result container for request outcomes.
     */
    final class Result {
        /**
         * Response bytes; null whenever the attempt produced nothing to deliver.
         */
        byte[] body;
        boolean retry;

        public Result(boolean retry, byte[] body) {
            this.retry = retry;
            this.body = body;
        }
    }
}
