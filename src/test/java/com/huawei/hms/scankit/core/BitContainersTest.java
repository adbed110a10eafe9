/*
 * Checks the bit containers against expected bit strings. BitArray is tested through appends,
 * searches, range tests, byte export, reversal, run marking and XOR. BitMatrix is tested through
 * single bits, regions, rotation, inversion, cloning and bounds, and BitMatrix2 as a grid of byte
 * cells. The helpers of and text turn strings of '0' and '1' into arrays and back, so each
 * expectation reads from index 0.
 */
package com.huawei.hms.scankit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** S10: BitArray, BitMatrix and BitMatrix2. */
public class BitContainersTest {
    private static BitArray of(String bits) {
        BitArray array = new BitArray();
        for (char c : bits.toCharArray()) {
            array.appendBit(c == '1');
        }
        return array;
    }

    private static String text(BitArray array) {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < array.getSize(); i++) {
            text.append(array.getBit(i) ? '1' : '0');
        }
        return text.toString();
    }

    @Test
    public void bitArrayAppendsSearchesAndTestsRanges() {
        BitArray array = new BitArray();
        array.appendBits(0b1011, 4);
        array.appendAll(of("0011"));
        assertEquals("10110011", text(array));
        // nextSet returns the first set index at or after the start, or the size (8 here) when no
        // set bit is left.
        assertEquals(2, array.nextSet(1));
        assertEquals(4, array.nextUnset(2));
        assertEquals(8, array.nextSet(8));
        // A 100-bit array checks searches that start far from the set bit.
        BitArray wide = new BitArray(100);
        wide.setBit(70);
        assertEquals(70, wide.nextSet(3));
        assertEquals(71, wide.nextUnset(70));
        // isRangeUniform(start, end, value, strict) has an exclusive end: bits 4 and 5 of 10110011
        // are 0, while a range from 3 takes in bit 3, which is 1.
        assertTrue(array.isRangeUniform(4, 6, false, true));
        assertFalse(array.isRangeUniform(3, 6, false, true));
        assertTrue(of("1111").isRangeUniform(0, 4, true, true));
        // not strict: at most a tenth of the range may be set
        BitArray sparse = new BitArray(40);
        sparse.setBit(5);
        assertTrue(sparse.isRangeUniform(0, 40, false, false));
        sparse.setBit(6);
        sparse.setBit(7);
        sparse.setBit(8);
        // One set bit out of 40 passes; four set bits fail.
        assertFalse(sparse.isRangeUniform(0, 40, false, false));
        // A start after the end is refused.
        assertThrows(IllegalArgumentException.class, () -> array.isRangeUniform(5, 3, false, true));
        // appendBits takes at most 32 bits, the width of an int value.
        assertThrows(IllegalArgumentException.class, () -> array.appendBits(1, 33));
        byte[] bytes = new byte[1];
        // Bits are packed most significant first: 10110011 becomes 0xB3.
        array.writeBytes(0, bytes, 0, 1);
        assertEquals((byte) 0xB3, bytes[0]);
        assertEquals(1, array.getSizeInBytes());
    }

    @Test
    public void bitArrayReversesMarksRunsAndXors() {
        BitArray array = of("1100101");
        array.reverse();
        assertEquals("1010011", text(array));
        BitArray runs = of("0011100110");
        // The result matches setting each bit whose own bit or next bit was set; for example, bit
        // 1 is set because a run starts at 2.
        runs.markRunStarts();
        assertEquals("0111101110", text(runs));
        // Clears the last bit of each run, here bits 4 and 8.
        runs.clearRunEnds();
        assertEquals("0111001100", text(runs));
        BitArray other = of("0101010101");
        other.xorWith(of("1111111111"));
        assertEquals("1010101010", text(other));
        // xorWith needs arrays of the same size.
        assertThrows(IllegalArgumentException.class, () -> other.xorWith(of("1")));
        BitArray range = new BitArray(70);
        // The end of setRange is exclusive, so bits 30 to 65 are set and nextUnset from 30 gives
        // 66.
        range.setRange(30, 66);
        assertEquals(30, range.nextSet(0));
        assertEquals(66, range.nextUnset(30));
        BitArray copy = range.clone();
        // Equality compares content, so the clone equals the original until bit 40 is cleared in
        // it.
        assertEquals(range, copy);
        copy.clearBit(40);
        assertFalse(copy.getBit(40));
        assertTrue(copy.getBit(41));
        assertNotEquals(range, copy);
        // clearing a bit that is not set changes nothing
        copy.clearBit(0);
        assertFalse(copy.getBit(0));
        assertTrue(copy.getBit(30));
    }

    @Test
    public void bitMatrixSetsFlipsRegionsRotatesAndInverts() {
        // 40 columns by 3 rows; get and set take (x, y).
        BitMatrix matrix = new BitMatrix(40, 3);
        matrix.set(35, 1);
        assertTrue(matrix.get(35, 1));
        matrix.flip(35, 1);
        assertFalse(matrix.get(35, 1));
        // setRegion(left, top, width, height) sets x 30 to 34 in rows 0 and 1, leaving column 35
        // and row 2 clear.
        matrix.setRegion(30, 0, 5, 2);
        assertTrue(matrix.get(34, 1));
        assertFalse(matrix.get(35, 1));
        assertFalse(matrix.get(30, 2));
        assertEquals(30, matrix.getRow(0, null).nextSet(0));
        // rotate180 maps (x, y) to (39 - x, 2 - y), so the region moves to x 5 to 9 in rows 1 and
        // 2.
        matrix.rotate180();
        assertTrue(matrix.get(5, 2));
        assertFalse(matrix.get(4, 2));
        assertTrue(matrix.get(9, 1));
        assertFalse(matrix.get(5, 0));
        // Every bit is flipped: (5, 2) was set and (5, 0) was not.
        BitMatrix inverted = matrix.invert();
        assertFalse(inverted.get(5, 2));
        assertTrue(inverted.get(5, 0));
        BitMatrix copy = matrix.clone();
        assertEquals(matrix, copy);
        copy.clear();
        assertNotEquals(matrix, copy);
        // A region reaching past the width (38 + 5 > 40), a negative left or a zero width is
        // refused.
        assertThrows(IllegalArgumentException.class, () -> matrix.setRegion(38, 0, 5, 1));
        assertThrows(IllegalArgumentException.class, () -> matrix.setRegion(-1, 0, 1, 1));
        assertThrows(IllegalArgumentException.class, () -> matrix.setRegion(0, 0, 0, 1));
        assertThrows(IllegalArgumentException.class, () -> new BitMatrix(0, 1));
        // outside the bits: answers false, ignores writes
        assertFalse(matrix.get(0, 3));
        matrix.set(0, 5);
    }

    @Test
    public void bitMatrix2HoldsByteCells() {
        BitMatrix2 cells = new BitMatrix2(3, 2);
        // fill sets every cell, then single cells overwrite it; setBit with true stores 1.
        cells.fill((byte) 2);
        cells.set(1, 0, 7);
        cells.setBit(2, 1, true);
        assertEquals(7, cells.get(1, 0));
        assertEquals(1, cells.get(2, 1));
        assertEquals(2, cells.get(0, 1));
        // getMatrix has one entry per row, so there are 2 for a height of 2.
        assertEquals(2, cells.getMatrix().length);
        // Unlike BitMatrix, out-of-range indices throw instead of being ignored.
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> cells.get(3, 0));
        assertThrows(ArrayIndexOutOfBoundsException.class, () -> cells.set(0, 2, 1));
        assertEquals("\n\n", cells.toString());
    }
}
