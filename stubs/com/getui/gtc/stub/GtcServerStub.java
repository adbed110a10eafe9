package com.getui.gtc.stub;

import com.getui.gtc.base.http.crypt.GtRASCryptoInterceptor;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.crypto.SecretKey;

/**
 * Stand-in for the GTC servers, on 127.0.0.1 only:
 * /config  id server: opens the sealed body (app credentials), answers {"code":0,"msg":"ok","data":{"value":id}} with
 *          the id kept for the previous value it names, else a new one; sealed reply.
 * /report  report server: opens and keeps each report, answers 200.
 * /module  module config server: {moduleName,..} -> {"code":0,"data":{..}} for a stored module, else code 1.
 * /file/x  content host: serves the bytes stored under x.
 */
public final class GtcServerStub {
    private final HttpServer server;
    private final SecretKey key;
    public final Map<String, Map<String, String>> moduleConfigs = new ConcurrentHashMap<>();
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public final Map<String, String> ids = new ConcurrentHashMap<>();
    public final List<String> reports = new CopyOnWriteArrayList<>();

    public GtcServerStub(String appKey, String appId) throws IOException {
        key = GtRASCryptoInterceptor.keyFor(appKey, appId);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/config", this::config);
        server.createContext("/report", this::report);
        server.createContext("/module", this::module);
        server.createContext("/file/", this::file);
        server.start();
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    public void stop() {
        server.stop(0);
    }

    private void config(HttpExchange ex) throws IOException {
        try {
            JSONObject request = new JSONObject(new String(GtRASCryptoInterceptor.open(key, read(ex)), StandardCharsets.UTF_8));
            String previous = firstString(request);
            String id = previous == null ? null : ids.get(previous);
            if (id == null) {
                id = UUID.randomUUID().toString().replace("-", "");
                if (previous != null) {
                    ids.put(previous, id);
                }
            }
            JSONObject reply = new JSONObject().put("code", 0).put("msg", "ok").put("data", new JSONObject().put("value", id));
            ex.getResponseHeaders().add(GtRASCryptoInterceptor.HEADER_ENCRYPTED, "1");
            send(ex, 200, GtRASCryptoInterceptor.seal(key, reply.toString().getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            send(ex, 400, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void report(HttpExchange ex) throws IOException {
        try {
            reports.add(new String(GtRASCryptoInterceptor.open(key, read(ex)), StandardCharsets.UTF_8));
            send(ex, 200, new byte[0]);
        } catch (Exception e) {
            send(ex, 400, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void module(HttpExchange ex) throws IOException {
        try {
            JSONObject request = new JSONObject(new String(read(ex), StandardCharsets.UTF_8));
            Map<String, String> config = moduleConfigs.get(request.optString("moduleName"));
            JSONObject reply = config == null ? new JSONObject().put("code", 1).put("msg", "unknown module")
                    : new JSONObject().put("code", 0).put("data", new JSONObject(config));
            send(ex, 200, reply.toString().getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            send(ex, 400, e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    private void file(HttpExchange ex) throws IOException {
        byte[] content = files.get(ex.getRequestURI().getPath().substring("/file/".length()));
        if (content == null) {
            send(ex, 404, new byte[0]);
        } else {
            send(ex, 200, content);
        }
    }

    /** The first string value in the request, depth first: the previous id the client names. */
    private static String firstString(JSONObject object) {
        for (Iterator<String> it = object.keys(); it.hasNext(); ) {
            Object value = object.opt(it.next());
            if (value instanceof JSONObject) {
                String inner = firstString((JSONObject) value);
                if (inner != null) {
                    return inner;
                }
            } else if (value instanceof String && !((String) value).isEmpty()) {
                return (String) value;
            }
        }
        return null;
    }

    private static byte[] read(HttpExchange ex) throws IOException {
        try (InputStream in = ex.getRequestBody()) {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            while ((n = in.read(buf)) != -1) {
                bos.write(buf, 0, n);
            }
            return bos.toByteArray();
        }
    }

    private static void send(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
