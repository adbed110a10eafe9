package com.xiaomi.push;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the stats collection server (loopback only): takes the lines ReportUtils.upload posts and keeps them.
 * start() binds 127.0.0.1 on a free port and names itself in ReportUtils.COLLECTOR_PROPERTY.
 */
public final class StatsCollector {
    private final HttpServer server;
    private final List<String> lines = new ArrayList<>();

    private StatsCollector(HttpServer server) {
        this.server = server;
    }

    public static StatsCollector start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        StatsCollector collector = new StatsCollector(server);
        server.createContext("/", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                for (int n; (n = in.read(buf)) > 0; ) {
                    body.write(buf, 0, n);
                }
                int code = "POST".equals(exchange.getRequestMethod()) ? 200 : 405;
                if (code == 200) {
                    synchronized (collector.lines) {
                        for (String line : new String(body.toByteArray(), StandardCharsets.UTF_8).split("\n")) {
                            if (!line.isEmpty()) {
                                collector.lines.add(line);
                            }
                        }
                    }
                }
                exchange.sendResponseHeaders(code, -1);
            } finally {
                exchange.close();
            }
        });
        server.start();
        System.setProperty(ReportUtils.COLLECTOR_PROPERTY,
                "http://127.0.0.1:" + server.getAddress().getPort() + "/stats");
        return collector;
    }

    public List<String> lines() {
        synchronized (lines) {
            return new ArrayList<>(lines);
        }
    }

    public void stop() {
        System.clearProperty(ReportUtils.COLLECTOR_PROPERTY);
        server.stop(0);
    }
}
