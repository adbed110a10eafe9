package com.igexin.net.socket;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.IOException;

import org.junit.Test;

// T1: the reader fills a frame buffer from the socket and fails on end of stream.
public class SocketReaderTest {
    @Test
    public void readExactlyFillsTheBufferThenFailsAtEnd() throws Exception {
        SocketReader reader = new SocketReader(new ByteArrayInputStream(new byte[] {1, 2, 3, 4, 5}));
        byte[] head = new byte[3];
        assertEquals(3, reader.readExactly(head));
        assertArrayEquals(new byte[] {1, 2, 3}, head);
        try {
            reader.readExactly(new byte[3]);
            throw new AssertionError("no exception");
        } catch (IOException expected) {
            assertEquals("", expected.getMessage());
        }
    }
}
