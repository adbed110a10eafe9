package com.huawei.updatesdk.stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLContext;

/**
 * Stand-in for the app store's update server (loopback HTTPS only). POST /: a gzipped JSON request; one with a
 * versionCode asks for updates of pkgName and gets the offered update when a newer version was published, one
 * without asks for the store app and gets its package. GET /apk/&lt;package&gt;: the published APK.
 */
public final class StoreServer {
    private final HttpsServer server;
    private final String storePackage;
    private final Map<String, Object[]> published = new ConcurrentHashMap<>();
    private final AtomicInteger requests = new AtomicInteger();

    private StoreServer(HttpsServer server, String storePackage) {
        this.server = server;
        this.storePackage = storePackage;
    }

    /** Serves on 127.0.0.1 (a free port) with the given server TLS context. */
    public static StoreServer start(SSLContext tls, String storePackage) throws IOException {
        HttpsServer https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        https.setHttpsConfigurator(new HttpsConfigurator(tls));
        StoreServer store = new StoreServer(https, storePackage);
        https.createContext("/", store::handle);
        https.start();
        return store;
    }

    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    /** Offers this APK as version versionCode of the package. */
    public void publish(String packageName, int versionCode, byte[] apk) {
        published.put(packageName, new Object[]{versionCode, apk});
    }

    public int requestCount() {
        return requests.get();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        requests.incrementAndGet();
        try {
            String path = exchange.getRequestURI().getPath();
            if ("GET".equals(exchange.getRequestMethod()) && path.startsWith("/apk/")) {
                Object[] entry = published.get(path.substring(5));
                send(exchange, entry == null ? 404 : 200, entry == null ? new byte[0] : (byte[]) entry[1]);
            } else if ("POST".equals(exchange.getRequestMethod())) {
                JSONObject request;
                try (InputStream in = new GZIPInputStream(exchange.getRequestBody())) {
                    request = new JSONObject(new String(readAll(in), StandardCharsets.UTF_8));
                }
                send(exchange, 200, answer(request).toString().getBytes(StandardCharsets.UTF_8));
            } else {
                send(exchange, 405, new byte[0]);
            }
        } catch (Exception e) {
            send(exchange, 400, String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private JSONObject answer(JSONObject request) throws Exception {
        JSONObject answer = new JSONObject().put("rtnCode_", 0);
        if (!request.has("versionCode")) {
            return answer.put("appInfo_", new JSONObject().put("pkgName_", storePackage));
        }
        JSONArray list = new JSONArray();
        String packageName = request.optString("pkgName");
        Object[] entry = published.get(packageName);
        if (entry != null && (Integer) entry[0] > request.optInt("versionCode")) {
            byte[] apk = (byte[]) entry[1];
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-256").digest(apk)) {
                hex.append(String.format("%02x", b));
            }
            list.put(new JSONObject().put("package_", packageName).put("downurl_", url() + "apk/" + packageName)
                    .put("size_", apk.length).put("sha256_", hex.toString()).put("storeUrl_", url() + "app/" + packageName));
        }
        return answer.put("list_", list);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }
}
