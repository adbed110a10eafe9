package com.igexin.log.user;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

// T16: lines are held until the app's logger is set; the hidden separator is "", so held text goes out a character at a time.
public class UserLogBufferTest {
    @Test
    public void heldLinesGoOutWhenTheLoggerIsSet() {
        final List<String> got = new ArrayList<String>();
        UserLogBuffer buffer = new UserLogBuffer();
        buffer.log("ab");
        buffer.append("c");
        buffer.flush();
        assertEquals(0, got.size());
        buffer.setLogger(got::add);
        buffer.setLogger(null);
        buffer.flush();
        assertEquals(Arrays.asList("a", "b", "c"), got);
        buffer.log("xy");
        assertEquals("xy", got.get(3));
    }

    @Test
    public void bufferStopsTakingTextAtItsLimit() {
        final List<String> got = new ArrayList<String>();
        UserLogBuffer buffer = new UserLogBuffer();
        char[] big = new char[5119];
        Arrays.fill(big, 'q');
        buffer.append(new String(big));
        buffer.append("zz");
        buffer.setLogger(got::add);
        buffer.flush();
        assertEquals(5119, got.size());
    }
}
