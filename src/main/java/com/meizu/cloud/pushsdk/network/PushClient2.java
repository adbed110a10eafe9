/*
 * Sends HTTP requests to the push platform with HttpURLConnection and wraps each outcome in a
 * PushRequest instead of throwing. A request starts from post, get or multipart (getClient is the
 * same as get), gathers form fields and files in a Builder, and is sent synchronously on the
 * calling thread when execute or getRequest runs. When the base-address property is unset, a
 * relative address fails with code -1 before any connection is opened. I/O errors also become
 * failures with code -1.
 */
package com.meizu.cloud.pushsdk.network;

import com.meizu.cloud.pushsdk.net.error.PushError;
import com.meizu.cloud.pushsdk.network.model.PushRequest;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * HTTP client of the push platform: form POST, GET with a query and multipart upload. An address without a scheme
 * is taken relative to the platform's base address, the system property {@value #BASE_URL_PROPERTY}.
 */
public class PushClient2 {
    public static final String BASE_URL_PROPERTY = "push.platform.url";
    private static final int TIMEOUT_MILLIS = 10000;
    private static volatile boolean initialized;

    public static void init() {
        if (!initialized) {
            initialized = true;
            // setFollowRedirects is static on HttpURLConnection, so it changes every connection in
            // the process, not only this client's.
            HttpURLConnection.setFollowRedirects(true);
        }
    }

    public static Builder post(String url) {
        return new Builder("POST", url, false);
    }

    public static Builder get(String url) {
        return new Builder("GET", url, false);
    }

    public static Builder multipart(String url) {
        return new Builder("POST", url, true);
    }

    public static Builder getClient(String url) {
        return get(url);
    }

    public static class Builder {
        private final String method;
        private final String url;
        private final boolean multipart;
        /**
         * LinkedHashMap keeps insertion order, so fields are encoded and written in the order they
         * were added. A repeated key keeps its first position but takes the later value.
         */
        private final Map<String, String> params = new LinkedHashMap<>();
        /**
         * Keyed by part name; a second file under the same name replaces the first.
         */
        private final Map<String, File> files = new LinkedHashMap<>();

        Builder(String method, String url, boolean multipart) {
            this.method = method;
            this.url = url;
            this.multipart = multipart;
        }

        public Builder params(Map<String, String> params) {
            // Copies the entries at call time; a null map throws NullPointerException.
            this.params.putAll(params);
            return this;
        }

        public Builder file(String name, File file) {
            files.put(name, file);
            return this;
        }

        public Call build() {
            return new Call(this);
        }
    }

    public static class Call {
        private final Builder request;

        Call(Builder request) {
            this.request = request;
        }

        public PushRequest<String> getRequest() {
            // Same as execute: the request is sent here, not when the Call is built.
            return execute();
        }

        public PushRequest<String> execute() {
            HttpURLConnection connection = null;
            try {
                String address = request.url == null ? "" : request.url;
                // Anything without "://" counts as relative and is appended as-is, with no
                // separator added. E.g. a base ending in "/api" and url "/reg" give ".../api/reg".
                if (!address.contains("://")) {
                    String base = System.getProperty(BASE_URL_PROPERTY);
                    if (base == null) {
                        return PushRequest.failure(new PushError(-1, "no platform address", null));
                    }
                    address = base + address;
                }
                String query = encode(request.params);
                // Only GET puts the params in the query string; POST and multipart send them in
                // the body.
                boolean inQuery = "GET".equals(request.method);
                if (inQuery && !query.isEmpty()) {
                    // Uses "&" when the address already has a query, e.g. "x?a=1" plus "b=2" gives
                    // "x?a=1&b=2".
                    address += (address.contains("?") ? "&" : "?") + query;
                }
                connection = (HttpURLConnection) new URL(address).openConnection();
                connection.setConnectTimeout(TIMEOUT_MILLIS);
                connection.setReadTimeout(TIMEOUT_MILLIS);
                connection.setRequestMethod(request.method);
                if (!inQuery) {
                    // Needed before getOutputStream can be used for the body.
                    connection.setDoOutput(true);
                    if (request.multipart) {
                        writeMultipart(connection);
                    } else {
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = connection.getOutputStream();
                        // The form body is the same URL-encoded string that a GET would put in its
                        // query.
                        out.write(query.getBytes("UTF-8"));
                        out.close();
                    }
                }
                int status = connection.getResponseCode();
                // For status 400 and above the error stream is read instead; it can be null, so
                // the next line falls back to an empty body.
                InputStream in = status < 400 ? connection.getInputStream() : connection.getErrorStream();
                String body = in == null ? "" : read(in);
                // Only 2xx counts as success. E.g. 404 becomes a failure whose message is the body
                // and whose detail is the status line's reason text.
                if (status / 100 == 2) {
                    return PushRequest.success(body);
                }
                return PushRequest.failure(new PushError(status, body, connection.getResponseMessage()));
            } catch (IOException e) {
                // Connect, timeout, malformed-URL, missing-file and stream failures all land here;
                // -1 marks that no HTTP status was obtained.
                return PushRequest.failure(new PushError(-1, e.getMessage(), e.toString()));
            } finally {
                if (connection != null) {
                    // Runs on every path once a connection exists, including the early failure
                    // returns.
                    connection.disconnect();
                }
            }
        }

        private void writeMultipart(HttpURLConnection connection) throws IOException {
            // The boundary comes from the clock at call time and is sent in the header so the
            // server can split the parts.
            String boundary = "----push" + System.nanoTime();
            connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
            OutputStream out = connection.getOutputStream();
            // Text fields go first, then files. Each part opens with "--" plus the boundary and
            // ends with CRLF, and values are written raw, not URL-encoded.
            for (Map.Entry<String, String> entry : request.params.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"\r\n\r\n" + entry.getValue() + "\r\n").getBytes("UTF-8"));
            }
            for (Map.Entry<String, File> entry : request.files.entrySet()) {
                out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + entry.getKey()
                        + "\"; filename=\"" + entry.getValue().getName()
                        + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
                // Streams the file in 8 KB chunks and closes it in finally even if copying fails.
                InputStream in = new FileInputStream(entry.getValue());
                try {
                    byte[] buffer = new byte[8192];
                    int n;
                    while ((n = in.read(buffer)) > 0) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    in.close();
                }
                out.write("\r\n".getBytes("UTF-8"));
            }
            // The closing delimiter ends with two extra dashes to mark the end of the body.
            out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
            out.close();
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            if (builder.length() > 0) {
                builder.append('&');
            }
            // A null value is encoded as empty, e.g. a=null and b="x y" give "a=&b=x+y".
            builder.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
                    .append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), "UTF-8"));
        }
        return builder.toString();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        // Reads to the end of the stream and decodes the whole body as UTF-8 once, so multi-byte
        // characters split across chunks stay intact.
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        in.close();
        return out.toString("UTF-8");
    }
}
