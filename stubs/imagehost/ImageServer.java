package imagehost;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the image hosts a notification's icon and picture URLs name: a small HTTP/1.0 server on 127.0.0.1
 * (port chosen by the system) serving the bytes put under each path, 404 for the rest.
 */
public final class ImageServer implements AutoCloseable {
    private final ServerSocket socket;
    private final Map<String, byte[]> files = new ConcurrentHashMap<>();

    public ImageServer() throws IOException {
        socket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this::serve, "image-server");
        thread.setDaemon(true);
        thread.start();
    }

    public void put(String path, byte[] body) {
        files.put(path, body);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + socket.getLocalPort() + path;
    }

    private void serve() {
        while (!socket.isClosed()) {
            try (Socket client = socket.accept()) {
                client.setSoTimeout(5000);
                BufferedReader reader = new BufferedReader(new InputStreamReader(client.getInputStream(), StandardCharsets.US_ASCII));
                String[] request = String.valueOf(reader.readLine()).split(" ");
                for (String line = reader.readLine(); line != null && !line.isEmpty(); line = reader.readLine()) {
                    // headers are not needed
                }
                byte[] body = request.length > 1 ? files.get(request[1]) : null;
                String head = body == null ? "HTTP/1.0 404 Not Found\r\nContent-Length: 0\r\n\r\n"
                        : "HTTP/1.0 200 OK\r\nContent-Type: image/png\r\nContent-Length: " + body.length + "\r\n\r\n";
                OutputStream out = client.getOutputStream();
                out.write(head.getBytes(StandardCharsets.US_ASCII));
                if (body != null) {
                    out.write(body);
                }
                out.flush();
            } catch (IOException e) {
                // closed, or one bad client: go on while open
            }
        }
    }

    @Override
    public void close() throws IOException {
        socket.close();
    }
}
