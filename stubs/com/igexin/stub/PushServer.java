package com.igexin.stub;

import com.igexin.base.framework.net.Coder;
import com.igexin.net.socket.SocketReader;
import com.igexin.push.dispatch.codec.PacketConverter;
import com.igexin.push.message.Frame;
import com.igexin.push.message.HeartbeatPacket;
import com.igexin.push.message.SessionPacket;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

// Stand-in for the push server (TCP, loopback only). Reads the client's frames in the project's
// frame layout (Coder: length, type, mode, flags, priority, options, body) and answers by type:
// login (ClientInfoMessage, 96) -> SessionPacket (20, result 1), heartbeat (0) -> heartbeat,
// a frame of a type the dispatcher handles (5, 9, 26, 37, 97) -> the same frame back. Replies
// are encoded with PacketConverter and sent in mode 7, flags 0. Keeps the types it received;
// dropConnections() resets every open connection, as a server that goes away does.
public final class PushServer implements Runnable {
    public static final int TYPE_LOGIN = 96;
    public final List<Integer> received = new CopyOnWriteArrayList<Integer>();
    public volatile int connections;
    private final List<Socket> open = new CopyOnWriteArrayList<Socket>();
    private final ServerSocket server;
    private final PacketConverter codec = new PacketConverter("server", null);

    public PushServer() throws IOException {
        server = new ServerSocket(0, 8, InetAddress.getByName("127.0.0.1"));
        Thread thread = new Thread(this, "push-server");
        thread.setDaemon(true);
        thread.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    public String address() {
        return "tcp://127.0.0.1:" + server.getLocalPort();
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                connections++;
                open.add(socket);
                Thread reader = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        serve(socket);
                    }
                }, "push-server-conn");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try {
            SocketReader in = new SocketReader(socket.getInputStream());
            OutputStream out = socket.getOutputStream();
            while (true) {
                byte[] header = new byte[Coder.HEADER_LENGTH];
                in.readExactly(header);
                int length = ((header[0] & 0xFF) << 24) | ((header[1] & 0xFF) << 16) | ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
                byte[] body = new byte[length];
                if (length > 0) {
                    in.readExactly(body);
                }
                int type = header[4] & 0xFF;
                received.add(type);
                Frame reply = answer(type, body);
                if (reply != null) {
                    byte[] bytes = Coder.toBytes(reply);
                    synchronized (this) {
                        out.write(bytes);
                        out.flush();
                    }
                }
            }
        } catch (IOException e) {
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    private Frame answer(int type, byte[] body) {
        Frame frame;
        if (type == TYPE_LOGIN) {
            SessionPacket session = new SessionPacket();
            session.result = 1;
            frame = (Frame) codec.encode(session);
        } else if (type == 0) {
            frame = (Frame) codec.encode(new HeartbeatPacket());
        } else if (type == 5 || type == 9 || type == 26 || type == 37 || type == 97) {
            frame = new Frame();
            frame.type = type;
            frame.setBody(body);
        } else {
            return null;
        }
        frame.mode = 7;
        frame.flags = 0;
        return frame;
    }

    public void dropConnections() throws IOException {
        for (Socket socket : open) {
            open.remove(socket);
            if (!socket.isClosed()) {
                socket.setSoLinger(true, 0);
                socket.close();
            }
        }
    }

    public void close() throws IOException {
        server.close();
    }
}
