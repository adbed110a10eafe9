/*
 * Runs messages and frames through PacketConverter in both directions. Encoding gives either raw
 * bytes or a Frame, which Coder turns into bytes. Decoding works either on a byte stream read
 * through SocketReader or directly on a Frame. Each test gets its own converter instance, so no
 * state is carried over between tests.
 */
package com.igexin.push.dispatch.codec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.igexin.base.framework.net.Coder;
import com.igexin.net.socket.SocketReader;
import com.igexin.push.message.Frame;
import com.igexin.push.message.NotifyPacket;
import com.igexin.push.message.SessionMessage;
import com.igexin.push.message.SessionPacket;

import java.io.ByteArrayInputStream;

import org.junit.Test;

// T5: messages to frames and back through the socket codec (the frame bytes as the push server reads them).
public class PacketCodecTest {
    private final PacketConverter codec = new PacketConverter("packet", null);

    @Test
    public void messageBecomesFrameBytesAndBack() throws Exception {
        SessionMessage out = new SessionMessage();
        out.msgId = 77L;
        out.appId = "a";
        byte[] wire = (byte[]) codec.encode(null, out);
        // Byte 4 of the encoded header holds the message type, 9 for a session message.
        assertEquals(9, wire[4]);
        // the server answers in mode 7: rewrite the mode byte and read it back
        wire[5] = 7;
        // SocketReader parses the bytes back into one frame, and the decoded message keeps msgId
        // 77.
        Object in = codec.decode(null, new SocketReader(new ByteArrayInputStream(wire)));
        assertTrue(in instanceof SessionMessage);
        assertEquals(77L, ((SessionMessage) in).msgId);
    }

    @Test
    public void framesAreKeptByModeAndFlags() {
        Frame login = new Frame();
        login.type = 20;
        login.mode = 7;
        login.setBody(new byte[] {1});
        // A type-20 frame in mode 7 decodes to a SessionPacket whose result is the first body
        // byte; setting flag 32 on it makes decode return null.
        assertEquals(1, ((SessionPacket) codec.decode(login)).result);
        login.flags = 32;
        assertNull(codec.decode(login));
        Frame notify = new Frame();
        notify.type = 97;
        notify.mode = 1;
        notify.setBody(new byte[] {0});
        // Type 97 decodes to a NotifyPacket only in mode 7; modes 1 and 3 give null.
        assertNull(codec.decode(notify));
        notify.mode = 3;
        assertNull(codec.decode(notify));
        notify.mode = 7;
        assertTrue(codec.decode(notify) instanceof NotifyPacket);
        Frame unknown = new Frame();
        unknown.type = 44;
        unknown.mode = 7;
        unknown.setBody(new byte[0]);
        // An unknown type gives null rather than an exception.
        assertNull(codec.decode(unknown));
    }

    @Test
    public void frameHeaderCarriesTypePriorityAndLength() {
        SessionPacket packet = new SessionPacket();
        packet.result = 5;
        packet.priority = 4;
        byte[] wire = Coder.toBytes((Frame) codec.encode(packet));
        // The one-byte body makes the total length HEADER_LENGTH + 1. Byte 3 holds that body
        // length, byte 4 the type 20, byte 7 the priority 4, and byte 9 the result 5.
        assertEquals(Coder.HEADER_LENGTH + 1, wire.length);
        assertEquals(1, wire[3]);
        assertEquals(20, wire[4]);
        assertEquals(4, wire[7]);
        assertEquals(5, wire[9]);
    }
}
