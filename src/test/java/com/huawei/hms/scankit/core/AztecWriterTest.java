/*
 * Checks Aztec encoding at two levels. BarcodeWriter2.encode turns text into a scaled, centred
 * BitMatrix under size and hint rules. EncodeState builds the bit stream: latch, appendChar and
 * advance each return a new state, and encode(bytes) turns that state into a BitArray of mode
 * codes and raw bytes. Pixel checks use padding plus module index times module size, and bit
 * checks compare strings built by the bits helper.
 */
package com.huawei.hms.scankit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import org.junit.Test;

import java.util.HashMap;
import java.util.Map;

/** S7: Aztec through BarcodeWriter2, and the high-level encoder state EncodeState. */
public class AztecWriterTest {
    @Test
    public void symbolIsCentredAndScaled() {
        // "Aztec": compact 15 x 15 symbol, margin 4 -> 100 / 23 = 4 px a module, padding 20
        BitMatrix matrix = new BarcodeWriter2().encode("Aztec", BarcodeFormat.AZTEC, 100, 100, null);
        assertEquals(100, matrix.getWidth());
        // With 15 modules at 4 px the padding is (100 - 60) / 2 = 20, so pixel 19 is the last
        // light padding column.
        assertFalse(matrix.get(19, 50));
        // bull's eye: dark centre, light ring, dark ring
        assertTrue(matrix.get(20 + 7 * 4, 20 + 7 * 4));
        // One module left of the centre, x = 44, falls in the light ring.
        assertFalse(matrix.get(20 + 6 * 4, 20 + 7 * 4));
        assertTrue(matrix.get(20 + 5 * 4, 20 + 7 * 4));
    }

    @Test
    public void hintsSetLayersMarginAndCharset() {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // A negative LAYERS value asks for a compact symbol; two compact layers give 19 modules,
        // and MARGIN 0 with a requested size of 0 leaves the bare symbol.
        hints.put(EncodeHintType.LAYERS, -2);
        hints.put(EncodeHintType.MARGIN, 0);
        hints.put(EncodeHintType.CHARACTER_SET, "UTF-8");
        assertEquals(19, new BarcodeWriter2().encode("Aztec", BarcodeFormat.AZTEC, 0, 0, hints).getWidth());
        hints.put(EncodeHintType.ERROR_CORRECTION, 90);
        // LAYERS 0 lets the encoder choose the size; even with 90 for error correction the longer
        // text still fits 19 modules.
        hints.put(EncodeHintType.LAYERS, 0);
        assertEquals(19, new BarcodeWriter2().encode("Aztec code", BarcodeFormat.AZTEC, 0, 0, hints).getWidth());
        assertThrows(IllegalArgumentException.class,
                () -> new BarcodeWriter2().encode("Aztec", BarcodeFormat.QR_CODE, 0, 0, null));
        // An empty charset name is refused, just like a wrong format.
        hints.put(EncodeHintType.CHARACTER_SET, "");
        assertThrows(IllegalArgumentException.class,
                () -> new BarcodeWriter2().encode("Aztec", BarcodeFormat.AZTEC, 0, 0, hints));
    }

    /**
     * Writes index 0 first, so expected codes read as concatenated bit fields.
     */
    private static String bits(BitArray array) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < array.getSize(); i++) {
            text.append(array.getBit(i) ? '1' : '0');
        }
        return text.toString();
    }

    @Test
    public void latchAndShiftCodesAreEmitted() {
        // latch upper -> lower (28), 'a' (2), shift back to upper (28), 'A' (2)
        EncodeState state = EncodeState.INITIAL_STATE.latch(1, 2).appendChar(0, 2);
        // No binary shift is open, so encode gets an empty byte array; four 5-bit codes give 20
        // bits, which is also getCost.
        assertEquals("11100" + "00010" + "11100" + "00010", bits(state.encode(new byte[0])));
        // The shift back to upper lasts one character, so the mode stays lower (1).
        assertEquals(1, state.getMode());
        assertEquals(20, state.getCost());
        // from digit mode a punctuation shift (0) takes 4 bits
        assertEquals("11110" + "0000" + "0000" + "00001",
                bits(EncodeState.INITIAL_STATE.latch(2, 0).appendChar(4, 1).encode(new byte[0])));
    }

    @Test
    public void binaryShiftCarriesTheRawBytes() {
        // advance takes an index into the byte array later passed to encode, so two calls make a
        // binary shift of length 2.
        EncodeState state = EncodeState.INITIAL_STATE.advance(0).advance(1);
        assertEquals(2, state.getShift());
        // Binary shift code 11111, a 5-bit length of 2, then bytes 65 and 66 as eight bits each.
        assertEquals("11111" + "00010" + "01000001" + "01000010", bits(state.encode(new byte[] {65, 66})));
        // Latching to lower first costs extra bits for the same bytes, so the direct shift is
        // better.
        assertTrue(state.isBetterThan(EncodeState.INITIAL_STATE.latch(1, 2).advance(0).advance(1)));
        // from digit mode the shift first latches to upper
        assertEquals(4 + 5 + 5 + 8, EncodeState.INITIAL_STATE.latch(2, 0).advance(1).encode(new byte[] {0, 7})
                .getSize() - 5 - 4);
    }
}
