package com.meizu.cloud.pushsdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the push platform's HTTP API (an outside server), on 127.0.0.1 only. A form POST to "/" registers:
 * the caller (known only by its request's parameters, which carry the signature) gets a push id, kept and answered
 * again on the next registration, and {@link #EXPIRE_SECONDS} of validity. A GET of "/" answers the verification key
 * ({@link #setKey}) under the JSON name "". "/report" takes the client's statistics. Every request is kept.
 */
public final class PlatformServer {
    public static final int EXPIRE_SECONDS = 3600;

    private final HttpServer server;
    private final List<String> requests = new ArrayList<>();
    private final Map<String, String> pushIds = new HashMap<>();
    private volatile String key = "";

    public PlatformServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The address that the client takes as its base (system property push.platform.url). */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void setKey(String key) {
        this.key = key;
    }

    /** Each request as "METHOD path body-or-query". */
    public List<String> requests() {
        synchronized (requests) {
            return new ArrayList<>(requests);
        }
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        String body = read(exchange.getRequestBody());
        String query = exchange.getRequestURI().getRawQuery();
        String params = "GET".equals(method) ? (query == null ? "" : query) : body;
        synchronized (requests) {
            requests.add(method + " " + path + " " + URLDecoder.decode(params, "UTF-8"));
        }
        String answer;
        try {
            if (path.startsWith("/report")) {
                answer = new JSONObject().put("code", "200").toString();
            } else if ("GET".equals(method)) {
                answer = new JSONObject().put("", key).toString();
            } else {
                String pushId;
                synchronized (pushIds) {
                    pushId = pushIds.get(params);
                    if (pushId == null) {
                        pushId = "P" + (pushIds.size() + 1) + "-" + Integer.toHexString(params.hashCode());
                        pushIds.put(params, pushId);
                    }
                }
                Map<String, Object> value = new LinkedHashMap<>();
                value.put("pushId", pushId);
                value.put("expireTime", EXPIRE_SECONDS);
                answer = new JSONObject().put("code", "200").put("message", "")
                        .put("value", new JSONObject(value)).toString();
            }
        } catch (JSONException e) {
            throw new IOException(e);
        }
        byte[] bytes = answer.getBytes("UTF-8");
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(200, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }
}
