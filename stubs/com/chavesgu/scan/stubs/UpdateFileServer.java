/*
 * Stand-in for the update download host: a loopback HTTPS server (127.0.0.1, port chosen by the system) serving one
 * file. "Range: bytes=from-to" gives 206 with that part, no range gives 200 with the whole file; it counts requests.
 */
package com.chavesgu.scan.stubs;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;

public final class UpdateFileServer implements Closeable {
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d+)-(\\d*)");
    private static final int TIMEOUT_MS = 5000;

    private final byte[] content;
    private final SSLServerSocket serverSocket;
    private final AtomicInteger requests = new AtomicInteger();
    private final Thread acceptor;

    public UpdateFileServer(SSLContext sslContext, byte[] content) throws IOException {
        this.content = content.clone();
        serverSocket = (SSLServerSocket) sslContext.getServerSocketFactory()
            .createServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        acceptor = new Thread(this::acceptLoop, "UpdateFileServer");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public String url(String path) {
        return "https://127.0.0.1:" + serverSocket.getLocalPort() + path;
    }

    public int getRequestCount() {
        return requests.get();
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try (Socket socket = serverSocket.accept()) {
                socket.setSoTimeout(TIMEOUT_MS);
                serve(socket);
            } catch (IOException e) {
                if (serverSocket.isClosed()) {
                    return;
                }
            }
        }
    }

    private void serve(Socket socket) throws IOException {
        BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1));
        String requestLine = in.readLine();
        if (requestLine == null) {
            return;
        }
        requests.incrementAndGet();
        String range = null;
        for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
            int colon = line.indexOf(':');
            if (colon > 0 && line.substring(0, colon).trim().equalsIgnoreCase("Range")) {
                range = line.substring(colon + 1).trim();
            }
        }
        int from = 0;
        int to = content.length - 1;
        String status = "200 OK";
        String extra = "";
        Matcher m = range == null ? null : RANGE.matcher(range);
        if (m != null && m.matches()) {
            from = Integer.parseInt(m.group(1));
            if (!m.group(2).isEmpty()) {
                to = Math.min(to, Integer.parseInt(m.group(2)));
            }
            if (from > to) {
                write(socket.getOutputStream(), "416 Range Not Satisfiable",
                    "Content-Range: bytes */" + content.length + "\r\n", new byte[0], 0, 0);
                return;
            }
            status = "206 Partial Content";
            extra = "Content-Range: bytes " + from + "-" + to + "/" + content.length + "\r\n";
        }
        // Every method and path gets the same file, and a HEAD request gets the bytes of the body
        // as well, unlike an HTTP server, which answers HEAD with the header lines only.
        write(socket.getOutputStream(), status, extra, content, from, to - from + 1);
    }

    private static void write(OutputStream out, String status, String headers, byte[] body, int offset, int length)
        throws IOException {
        String head = "HTTP/1.1 " + status + "\r\nContent-Length: " + length + "\r\n" + headers
            + "Content-Type: application/vnd.android.package-archive\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body, offset, length);
        out.flush();
    }

    @Override
    public void close() throws IOException {
        serverSocket.close();
        try {
            acceptor.join(TIMEOUT_MS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }
}
