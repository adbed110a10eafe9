package com.huawei.hms.scankit.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.DecodeFailedException;
import com.huawei.hms.scankit.aiscan.common.LuminanceImage;
import com.huawei.hms.scankit.aiscan.common.NotFoundException;
import com.huawei.hms.scankit.aiscan.common.ScanException;

import org.junit.Test;

/** S8 row readers on rows the writers draw, and S9 binarization of luminance rows. */
public class RowReadersTest {
    // the pattern with `quiet` light modules before and after
    private static BitArray row(boolean[] pattern, int quiet) {
        BitArray row = new BitArray(pattern.length + 2 * quiet);
        for (int i = 0; i < pattern.length; i++) {
            if (pattern[i]) {
                row.setBit(quiet + i);
            }
        }
        return row;
    }

    @Test
    public void code39ReaderFindsStartAndStopButNoCharacters() {
        // the alphabet is an empty hidden string: only the '*' guards are known, the result is empty
        BitArray guards = row(new Code39Writer().encode(""), 20);
        assertThrows(DecodeException.class, () -> new Code39Reader().decodeRow(3, guards, null));
        assertThrows(DecodeException.class, () -> new Code39Reader(true, true).decodeRow(3, new BitArray(80), null));
    }

    @Test
    public void codabarReaderKnowsNoCharacter() {
        BitArray bars = row(new CodabarWriter().encode("A123A"), 20);
        assertThrows(DecodeFailedException.class, () -> new CodabarReader().decodeRow(0, bars, null));
        assertThrows(DecodeFailedException.class, () -> new CodabarReader().decodeRow(0, new BitArray(40), null));
    }

    @Test
    public void upcEReaderReadsTheDigitsWithNumberSystemAndCheckDigit() throws Exception {
        BitArray bars = row(new com.google.zxing.oned.UPCEWriter().encode("01234565"), 20);
        UpcEReader reader = new UpcEReader();
        StringBuilder digits = new StringBuilder();
        int[] start = Ean8Tables.findPattern(bars, 0, false, Ean8Tables.START_END_PATTERN);
        assertArrayEquals(new int[] {20, 23}, start);
        reader.decodeMiddle(bars, start, digits);
        // the parity of the six digits gives the number system in front and the check digit behind
        assertEquals("01234565", digits.toString());
        assertThrows(NotFoundException.class, () -> reader.decodeRow(0, new BitArray(60), null));
    }

    @Test
    public void upcEExpansionInsertsTheEmptyInfixes() {
        assertEquals("0123455", UpcEReader.expandUpcE("01234535"));
        assertEquals("0120000", UpcEReader.expandUpcE("0120000"));
        assertEquals("01234565", UpcEReader.expandUpcE("01234565"));
    }

    private static BinaryBitmap bitmap(int width, int darkFrom, int darkTo) {
        byte[] pixels = new byte[width * 2];
        for (int i = 0; i < pixels.length; i++) {
            int x = i % width;
            pixels[i] = (byte) (x >= darkFrom && x < darkTo ? 20 : 200);
        }
        return new BinaryBitmap(new BinarizerSource(new LuminanceImage(pixels, width, 2)));
    }

    private static String bits(BitArray array, int from, int to) {
        StringBuilder text = new StringBuilder();
        for (int i = from; i < to; i++) {
            text.append(array.getBit(i) ? '1' : '0');
        }
        return text.toString();
    }

    @Test
    public void darkPixelsBelowTheLocalMeanBecomeSetBits() throws Exception {
        BinaryBitmap bitmap = bitmap(60, 30, 34);
        BitArray row = bitmap.getBlackRow(0, 0);
        assertEquals(60, row.getSize());
        assertEquals("0" + "1111" + "0", bits(row, 29, 35));
        assertEquals(30, row.nextSet(0));
        // mean and standard deviation threshold: mean * (1 + (sd / 127 - 1) / 2), under which a flat light run is not
        BitArray thresholded = bitmap.getBlackRow(1, 1);
        assertEquals("011110", bits(thresholded, 29, 35));
        assertFalse(bitmap(60, 0, 0).getBlackRow(1, 1).getBit(30));
        // a run at the window's edge is extended to the row's end
        assertEquals("1111", bits(bitmap(60, 20, 24).getBlackRow(0, 0), 0, 4));
        assertThrows(ScanException.class, () -> bitmap(44, 0, 1).getBlackRow(0, 0));
    }

    @Test
    public void matrixCropAndLuminanceComeFromTheSource() throws Exception {
        BinaryBitmap bitmap = bitmap(60, 30, 34);
        assertTrue(bitmap.getBlackMatrix().get(31, 1));
        assertFalse(bitmap.getBlackMatrix().get(29, 1));
        assertTrue(bitmap.getRow(0, null).getBit(30));
        BinaryBitmap cropped = bitmap.crop(28, 1, 10, 1);
        assertEquals(10, cropped.getWidth());
        assertEquals(1, cropped.getHeight());
        assertTrue(cropped.getBlackMatrix().get(2, 0));
        assertEquals(20, bitmap.getLuminanceBytes()[30]);
        assertThrows(IllegalArgumentException.class, () -> new BinaryBitmap(null));
    }
}
