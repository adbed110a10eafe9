package com.getui.gtc.base.http;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Sends a request over HttpURLConnection. */
final class Transport {

    static Response send(Request request) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(request.url()).openConnection();
        try {
            conn.setConnectTimeout(10000);
            conn.setReadTimeout(10000);
            conn.setRequestMethod(request.method());
            for (Map.Entry<String, String> h : request.headers().entrySet()) {
                conn.setRequestProperty(h.getKey(), h.getValue());
            }
            RequestBody body = request.body();
            if (body != null) {
                conn.setDoOutput(true);
                if (body.contentType != null) {
                    conn.setRequestProperty("Content-Type", body.contentType.toString());
                }
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(body.content);
                }
            }
            int code = conn.getResponseCode();
            Map<String, String> headers = new HashMap<>();
            for (Map.Entry<String, List<String>> h : conn.getHeaderFields().entrySet()) {
                if (h.getKey() != null && !h.getValue().isEmpty()) {
                    headers.put(h.getKey().toLowerCase(), h.getValue().get(0));
                }
            }
            InputStream in = code >= 400 ? conn.getErrorStream() : conn.getInputStream();
            byte[] content = null;
            if (in != null) {
                try (InputStream is = in) {
                    ByteArrayOutputStream bos = new ByteArrayOutputStream();
                    byte[] buf = new byte[4096];
                    int n;
                    while ((n = is.read(buf)) != -1) {
                        bos.write(buf, 0, n);
                    }
                    content = bos.toByteArray();
                }
            }
            if (code >= 400) {
                throw new IOException("HTTP " + code + " from " + request.url());
            }
            return new Response(code, headers, content);
        } finally {
            conn.disconnect();
        }
    }
}
