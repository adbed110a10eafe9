package com.igexin.base.framework.net;

import com.igexin.base.framework.task.contract.TaskData;
import com.igexin.net.socket.SocketReader;
import com.igexin.push.message.Frame;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

// A codec stage of the socket; stages chain with setNext. Outgoing objects pass every stage's
// encode(Object) in order and leave as frame bytes; incoming frames are read from the socket and
// pass the stages' decode(Object) in reverse order.
// Frame on the wire: int body length, byte type, byte mode, byte flags, byte priority, byte options, body.
public abstract class Coder {
    public static final int HEADER_LENGTH = 9;
    protected final String name;
    protected final byte mode;
    protected Coder next;

    protected Coder(String name, byte mode) {
        this.name = name;
        this.mode = mode;
    }

    public final void setNext(Coder next) {
        this.next = next;
    }

    public abstract Object encode(Object obj);

    public abstract Object decode(Object obj);

    private Object encodeChain(Object obj) {
        Object out = encode(obj);
        return next != null && out != null ? next.encodeChain(out) : out;
    }

    private Object decodeChain(Object obj) {
        Object in = next != null ? next.decodeChain(obj) : obj;
        return in != null ? decode(in) : null;
    }

    public final Object encode(Object context, Object payload) {
        Object out = encodeChain(payload);
        if (out instanceof Frame) {
            return toBytes((Frame) out);
        }
        if (out instanceof Frame[]) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (Frame frame : (Frame[]) out) {
                byte[] b = toBytes(frame);
                bytes.write(b, 0, b.length);
            }
            return bytes.toByteArray();
        }
        return out;
    }

    public final TaskData decode(Object context, SocketReader reader) throws IOException {
        byte[] header = new byte[HEADER_LENGTH];
        reader.readExactly(header);
        Frame frame = new Frame();
        int length = ((header[0] & 0xFF) << 24) | ((header[1] & 0xFF) << 16) | ((header[2] & 0xFF) << 8) | (header[3] & 0xFF);
        frame.type = header[4] & 0xFF;
        frame.mode = header[5];
        frame.flags = header[6] & 0xFF;
        frame.priority = header[7];
        frame.options = header[8];
        byte[] body = new byte[length];
        if (length > 0) {
            reader.readExactly(body);
        }
        frame.setBody(body);
        Object out = decodeChain(frame);
        return out instanceof TaskData ? (TaskData) out : null;
    }

    public static byte[] toBytes(Frame frame) {
        byte[] body = frame.body == null ? new byte[0] : frame.body;
        byte[] out = new byte[HEADER_LENGTH + body.length];
        out[0] = (byte) (body.length >>> 24);
        out[1] = (byte) (body.length >>> 16);
        out[2] = (byte) (body.length >>> 8);
        out[3] = (byte) body.length;
        out[4] = (byte) frame.type;
        out[5] = (byte) frame.mode;
        out[6] = (byte) frame.flags;
        out[7] = frame.priority;
        out[8] = frame.options;
        System.arraycopy(body, 0, out, HEADER_LENGTH, body.length);
        return out;
    }
}
