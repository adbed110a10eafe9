/*
 * Packs push commands into Intent extras with packIntent and unpacks them from the extras Bundle,
 * checking what survives when fields share one key. Where several fields are written under the
 * same key only the last survives, and the others read back as their defaults. The ExtrasCommand
 * test pins that its map extra cannot be read back.
 */
package com.vivo.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.vivo.push.b.h;
import com.vivo.push.b.j;
import com.vivo.push.b.n;
import com.vivo.push.command2.ExtrasCommand;
import com.vivo.push.command2.SerialCommand;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;

/** Commands written to Intent extras and read back; every field key is "" as the hidden strings stand. */
@RunWith(RobolectricTestRunner.class)
public class CommandCodecTest {
    /**
     * Packs the command into a fresh Intent and returns its extras Bundle, the form unpack reads.
     */
    private static Bundle packed(PushCommand command) {
        Intent intent = new Intent();
        command.packIntent(intent);
        return intent.getExtras();
    }

    @Test
    public void roundTripKeepsTheLastFieldWritten() {
        n named = new n();
        named.b("device");
        named.a(5);
        named.a(true);
        named.setPackageName("com.example");
        Bundle bundle = packed(named);
        // The command id 7 is written under KEY_COMMAND apart from the shared field key.
        assertEquals(7, bundle.getInt(PushCommand.KEY_COMMAND));
        n back = new n();
        back.unpack(bundle);
        // the boolean was written last: the string and the int read back as their defaults
        assertNull(back.d());
        assertEquals(0, back.e());
        assertTrue(back.f());
        assertEquals("com.example", back.getPackageName());

        SerialCommand serial = new SerialCommand();
        serial.unpack(packed(new SerialCommand()));
        // An unpacked empty SerialCommand gives -1 for both longs and null for the text.
        assertEquals(-1L, serial.getSerial());
        assertEquals(-1L, serial.getMessageId());
        assertNull(serial.getSerialText());

        Bundle twoInts = new Bundle();
        twoInts.putInt("", 4);
        j states = new j();
        // One int under "" feeds both int getters, so each reads 4.
        states.unpack(twoInts);
        assertEquals(4, states.d());
        assertEquals(4, states.e());
        // The string given to h's constructor is written under the key "".
        assertEquals("7", packed(new h("7")).getString(""));
    }

    /**
     * unpack fails with ClassCastException when it reads back the packed map extra.
     */
    @Test(expected = ClassCastException.class)
    public void extrasCommandDoesNotReadBackItsMap() {
        ExtrasCommand extras = new ExtrasCommand(1030L);
        extras.setExtras(new HashMap<>());
        new ExtrasCommand().unpack(packed(extras));
    }
}
