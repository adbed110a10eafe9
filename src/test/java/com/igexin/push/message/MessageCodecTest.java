package com.igexin.push.message;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;

import com.igexin.push.config.PushConfig2;

import java.util.ArrayList;

import org.junit.Test;

// T4: message bodies; the hidden charset names are "", so text fields decode to their fallbacks.
public class MessageCodecTest {

    @Test
    public void sessionMessageKeepsIdAndLayout() {
        SessionMessage out = new SessionMessage();
        out.msgId = 0x0102030405060708L;
        out.appId = "app";
        out.taskId = "t1";
        out.taskToken = "tok";
        byte[] body = out.encode();
        assertEquals(8 + 1 + 3 + 1 + 2 + 1 + 3, body.length);
        assertEquals(3, body[8]);
        assertEquals(2, body[12]);
        SessionMessage in = new SessionMessage();
        in.decode(body);
        assertEquals(0x0102030405060708L, in.msgId);
        assertEquals("", in.appId);
        assertEquals(9, in.getType());
    }

    @Test
    public void sessionMessageWithoutTaskWritesOnlyAppId() {
        SessionMessage out = new SessionMessage();
        out.msgId = 7;
        out.appId = "ab";
        assertEquals(11, out.encode().length);
    }

    @Test
    public void itemListMessageDecodesWhatItEncodes() {
        ItemListMessage out = new ItemListMessage();
        out.timestamp = 123456789L;
        out.kind = 3;
        out.mask = 0x00ABCDEF;
        out.message = "m";
        out.items = new ArrayList<ListItem>();
        ListItem a = new ListItem();
        a.id = 1;
        a.value = "xy";
        ListItem b = new ListItem();
        b.id = 2;
        b.value = "z";
        out.items.add(a);
        out.items.add(b);
        byte[] body = out.encode();
        ItemListMessage in = new ItemListMessage();
        in.decode(body);
        assertEquals(123456789L, in.timestamp);
        assertEquals(3, in.kind);
        assertEquals(0x00ABCDEF, in.mask);
        assertEquals(2, in.items.size());
        assertEquals(1, in.items.get(0).id);
        assertEquals(2, in.items.get(1).id);
        assertNull(in.items.get(1).value);
        assertEquals("", in.message);
    }

    @Test
    public void flagMessageValueFollowsTheTextItEncodes() {
        FlagMessage out = new FlagMessage();
        out.urgent = true;
        out.hasText = true;
        out.charset = "UTF-8";
        out.text = "abc";
        out.value = 42L;
        byte[] body = out.encode();
        assertEquals(3, body[2]);
        assertEquals('a', body[3]);
        FlagMessage in = new FlagMessage();
        in.decode(body);
        assertTrue(in.urgent);
        assertEquals(42L, in.value);
        out.text = null; // no text bytes: the value still sits after the length
        in.decode(out.encode());
        assertEquals(42L, in.value);
    }

    @Test
    public void quadStringMessageWritesNameFirst() {
        byte[] body = new QuadStringMessage("n", "kk", "vvv", "eeee").encode();
        assertEquals(4 + 10, body.length);
        assertEquals(1, body[0]);
        assertEquals('n', body[1]);
        assertEquals(2, body[2]);
        assertEquals(3, body[5]);
        assertEquals(4, body[9]);
    }

    @Test
    public void textMessageBinaryPayloadRoundTripWithVarintLength() {
        TextMessage out = new TextMessage();
        out.charset = "UTF-8";
        out.messageId = 513;
        out.flags = 192;
        out.timestamp = 99L;
        out.topic = "tp";
        byte[] payload = new byte[300];
        for (int i = 0; i < payload.length; i++) {
            payload[i] = (byte) i;
        }
        out.payload = payload;
        out.extraData = new byte[] {9, 8};
        out.text = "x";
        int before = PushConfig2.sizeThreshold;
        PushConfig2.sizeThreshold = 100;
        byte[] body;
        try {
            body = out.encode();
        } finally {
            PushConfig2.sizeThreshold = before;
        }
        assertEquals((byte) (20 | 0x80), out.priority);
        // 300 = 0b10_0101100: two 7-bit groups, the first flagged
        assertEquals((byte) 0x82, body[14]);
        assertEquals(0x2C, body[15]);
        TextMessage in = new TextMessage();
        in.decode(body);
        assertEquals(513, in.messageId);
        assertEquals(192, in.flags);
        assertEquals(99L, in.timestamp);
        assertArrayEquals(payload, (byte[]) in.payload);
        assertArrayEquals(new byte[] {9, 8}, (byte[]) in.extraData);
        assertNull(in.topic);
    }

    @Test
    public void textAndTopicEncodeNothingWithTheHiddenCharset() {
        TextMessage text = new TextMessage();
        text.topic = "a";
        text.payload = "b";
        assertNull(text.encode());
        TopicMessage topic = new TopicMessage();
        topic.topic = "a";
        topic.payload = "b";
        topic.text = "c";
        assertNull(topic.encode());
    }

    @Test
    public void topicMessageDecodesSmallPayload() {
        TopicMessage out = new TopicMessage();
        out.charset = "UTF-8";
        out.sequence = 5;
        out.flags = 192;
        out.topic = "";
        out.text = "";
        out.payload = new byte[] {1, 2, 3};
        TopicMessage in = new TopicMessage();
        in.decode(out.encode());
        assertEquals(5, in.sequence);
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) in.payload);
        assertEquals("", in.topic);
        // text never set and no payload count as empty
        TopicMessage bare = new TopicMessage();
        bare.charset = "UTF-8";
        bare.flags = 64;
        bare.topic = "";
        byte[] encoded = bare.encode();
        assertEquals(15, encoded.length);
        TopicMessage decoded = new TopicMessage();
        decoded.decode(encoded);
        assertNull(decoded.payload);
    }
}
