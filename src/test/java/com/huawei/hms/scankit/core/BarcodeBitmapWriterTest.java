/*
 * Exercises BarcodeBitmapWriter end to end. encodeBitmap takes text, an HmsScanBase scan type, a
 * pixel size and an optional HmsBuildBitmapOption, and returns an Android Bitmap; pixels are
 * checked at spots worked out from the symbol width plus margin. encode takes a BarcodeFormat and
 * hints and returns the BitMatrix, which is compared row by row with ZXing's own writers. The file
 * also checks the single-format writers' input rules and PDF417Writer's hints. Robolectric
 * provides Bitmap and Color on the JVM.
 */
package com.huawei.hms.scankit.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/** S1 bitmap building and S2 writer choice, through the public calls of BarcodeBitmapWriter. */
@RunWith(RobolectricTestRunner.class)
public class BarcodeBitmapWriterTest {
    /**
     * ARGB ints the bitmap uses for dark modules and for the background when the option sets no
     * colours; getPixel results are compared with them directly.
     */
    private static final int BAR = -16777216;
    private static final int BACKGROUND = -197381;

    /**
     * JUnit makes a new test instance for each method, so each test gets its own writer.
     */
    private final BarcodeBitmapWriter writer = new BarcodeBitmapWriter();

    @Test
    public void ean8BitmapHasTheBarsWhereTheWriterPutsThem() throws Exception {
        // A null option means default colours and no logo.
        Bitmap bitmap = writer.encodeBitmap("1234567", HmsScanBase.EAN8_SCAN_TYPE, 300, 100, null);
        assertEquals(300, bitmap.getWidth());
        assertEquals(100, bitmap.getHeight());
        // 67 modules + margin 6 -> 4 px per module, 16 px padding; the start guard is bar, space, bar
        assertEquals(BACKGROUND, bitmap.getPixel(15, 50));
        // The first module spans x 16 to 19 and is a bar; 20 to 23 is the space, and the second
        // bar starts at 24.
        assertEquals(BAR, bitmap.getPixel(16, 50));
        // Bars run the full bitmap height, so the bottom row y 99 is still dark.
        assertEquals(BAR, bitmap.getPixel(19, 99));
        // The space module of the guard is light even on the top row.
        assertEquals(BACKGROUND, bitmap.getPixel(20, 0));
        assertEquals(BAR, bitmap.getPixel(24, 50));
    }

    @Test
    public void qrBitmapTakesColoursAndDrawsTheFinderPattern() throws Exception {
        HmsBuildBitmapOption option = new HmsBuildBitmapOption();
        // bimapColor paints the dark modules and bitmapBackgroundColor the rest; even at level H
        // "hello" stays in version 1.
        option.bimapColor = Color.BLUE;
        option.bitmapBackgroundColor = Color.YELLOW;
        option.QRErrorCorrection = HmsBuildBitmapOption.ErrorCorrectionLevel.H;
        Bitmap bitmap = writer.encodeBitmap("hello", HmsScanBase.QRCODE_SCAN_TYPE, 200, 200, option);
        assertEquals(200, bitmap.getWidth());
        // version 1 (21 modules) + margin 1 each side -> 8 px per module, 16 px padding
        assertEquals(Color.YELLOW, bitmap.getPixel(15, 15));
        assertEquals(Color.BLUE, bitmap.getPixel(16, 16));
        // Pixel 24 is module 1, the light ring of the finder, and 40 is module 3, its dark centre.
        assertEquals(Color.YELLOW, bitmap.getPixel(24, 24));
        assertEquals(Color.BLUE, bitmap.getPixel(40, 40));
    }

    @Test
    public void qrLogoIsDrawnInTheMiddleOfTheWholeMatrix() throws Exception {
        HmsBuildBitmapOption option = new HmsBuildBitmapOption();
        // A 10 x 10 red logo; the writer scales and places it, so the test only checks that the
        // middle pixel matches neither of the code's colours.
        option.logoBitmap = Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888);
        option.logoBitmap.eraseColor(Color.RED);
        // A non-square request keeps its 200 x 300 size and the matrix is centred in it, so (100,
        // 150) is the middle of the whole matrix.
        Bitmap bitmap = writer.encodeBitmap("hello", HmsScanBase.QRCODE_SCAN_TYPE, 200, 300, option);
        assertEquals(200, bitmap.getWidth());
        assertEquals(300, bitmap.getHeight());
        // the middle comes from the logo, not from the code's colours
        int middle = bitmap.getPixel(100, 150);
        assertTrue(middle != BAR && middle != BACKGROUND);
        // The bottom-left corner falls in the vertical padding and is filled with the background
        // colour.
        assertEquals(BACKGROUND, bitmap.getPixel(0, 299));
    }

    @Test
    public void linearCodeWiderThanAskedIsScaledDownKeepingItsAspect() throws Exception {
        // EAN-8 needs 67 + 6 modules: 73 x 100 is scaled to 50 x 68
        Bitmap bitmap = writer.encodeBitmap("1234567", HmsScanBase.EAN8_SCAN_TYPE, 50, 100, null);
        assertEquals(50, bitmap.getWidth());
        assertEquals(68, bitmap.getHeight());
    }

    @Test
    public void refusedRequestsThrowWriterException() {
        // Width 0 is refused.
        assertThrows(WriterException.class, () -> writer.encodeBitmap("1", HmsScanBase.QRCODE_SCAN_TYPE, 0, 10, null));
        // The width bound lies below 5121, so 5121 is refused.
        assertThrows(WriterException.class,
                () -> writer.encodeBitmap("1", HmsScanBase.QRCODE_SCAN_TYPE, 5121, 10, null));
        assertThrows(WriterException.class, () -> writer.encodeBitmap("", HmsScanBase.QRCODE_SCAN_TYPE, 10, 10, null));
        // The writer refuses a text of 2954 characters.
        String tooLong = new String(new char[2954]).replace('\0', '1');
        assertThrows(WriterException.class,
                () -> writer.encodeBitmap(tooLong, HmsScanBase.QRCODE_SCAN_TYPE, 10, 10, null));
        HmsBuildBitmapOption logo = new HmsBuildBitmapOption();
        // A logo with a linear format (EAN-8) is refused.
        logo.logoBitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        assertThrows(WriterException.class,
                () -> writer.encodeBitmap("1234567", HmsScanBase.EAN8_SCAN_TYPE, 100, 100, logo));
        // the writer's own errors: bad EAN-8 length, and the empty charset name that the Aztec writer is given
        assertThrows(WriterException.class, () -> writer.encodeBitmap("123", HmsScanBase.EAN8_SCAN_TYPE, 100, 100, null));
        assertThrows(WriterException.class, () -> writer.encodeBitmap("abc", HmsScanBase.AZTEC_SCAN_TYPE, 100, 100, null));
    }

    @Test
    public void eachFormatGoesToItsWriter() throws Exception {
        // MARGIN 0 and a height of 2 leave bare modules, so row 1 can be compared with the ZXing
        // writers' boolean arrays module by module.
        Map<EncodeHintType, Object> noMargin = Collections.singletonMap(EncodeHintType.MARGIN, 0);
        assertRow(new com.google.zxing.oned.EAN8Writer().encode("1234567"),
                writer.encode("1234567", BarcodeFormat.g, 0, 2, noMargin));
        assertRow(new com.google.zxing.oned.EAN13Writer().encode("590123412345"),
                writer.encode("590123412345", BarcodeFormat.h, 0, 2, noMargin));
        // UPC-A is EAN-13 with a leading zero
        assertRow(new com.google.zxing.oned.EAN13Writer().encode("001234567890"),
                writer.encode("01234567890", BarcodeFormat.l, 0, 2, noMargin));
        assertRow(new com.google.zxing.oned.UPCEWriter().encode("0123456"),
                writer.encode("0123456", BarcodeFormat.m, 0, 2, noMargin));
        assertRow(new com.google.zxing.oned.Code128Writer().encode("Code 128"),
                writer.encode("Code 128", BarcodeFormat.e, 0, 2, noMargin));
        assertRow(new com.google.zxing.oned.ITFWriter().encode("00123456"),
                writer.encode("00123456", BarcodeFormat.i, 0, 2, noMargin));
        // Matrix formats are checked only by size or by a single module, not against a library
        // writer.
        assertEquals(21, writer.encode("hello", BarcodeFormat.k, 0, 0, noMargin).getWidth());
        assertEquals(10, writer.encode("ABCDEFGHIJ", BarcodeFormat.f, 0, 0, noMargin).getWidth());
        assertTrue(writer.encode("Aztec", BarcodeFormat.a, 0, 0, noMargin).get(7, 7));
        assertTrue(writer.encode("PDF", BarcodeFormat.j, 0, 0, noMargin).get(0, 0));
        // with the empty alphabets Code 39 and Code 93 take no character
        assertThrows(IllegalArgumentException.class, () -> writer.encode("A", BarcodeFormat.c, 0, 2, noMargin));
        assertThrows(IllegalArgumentException.class, () -> writer.encode("A", BarcodeFormat.d, 0, 2, noMargin));
    }

    /**
     * Widths must match before row 1, which lies inside the height-2 matrix, is copied and
     * compared.
     */
    private static void assertRow(boolean[] expected, BitMatrix matrix) {
        assertEquals(expected.length, matrix.getWidth());
        boolean[] row = new boolean[matrix.getWidth()];
        for (int x = 0; x < row.length; x++) {
            row[x] = matrix.get(x, 1);
        }
        assertArrayEquals(expected, row);
    }

    @Test
    public void linearWritersCheckTheirInput() {
        // Ean8Writer refuses an 8-digit text and a text with a letter.
        assertThrows(IllegalArgumentException.class, () -> new Ean8Writer().encode("12345678"));
        assertThrows(IllegalArgumentException.class, () -> new Ean8Writer().encode("1234567a"));
        // The check digit is verified: 5901234123458 is refused, while 5901234123457 passes below.
        assertThrows(IllegalArgumentException.class, () -> new EanEncoder().encode("5901234123458"));
        // An odd-length ITF text is refused.
        assertThrows(IllegalArgumentException.class, () -> new ItfWriter().encode("123"));
        // Ean8Writer's encode refuses a format other than the one it checks for.
        assertThrows(IllegalArgumentException.class,
                () -> new Ean8Writer().encode("1234567", BarcodeFormat.h, 10, 10, null));
        assertThrows(IllegalArgumentException.class, () -> new CodabarWriter().encode("A12"));
        // Index 3 comes just after the start guard 101; the first left-hand digit begins with a
        // space.
        assertFalse(new EanEncoder().encode("5901234123457")[3]);
    }

    @Test
    public void codabarDrawsEveryCharacterWithTheEmptyTablesPattern() {
        // alphabet and code table are empty: each character becomes seven one-module elements, bar first
        boolean[] bars = new CodabarWriter().encode("12");
        assertEquals(20 + 2 * 9 + 3, bars.length);
        for (int i = 0; i < 7; i++) {
            assertEquals(i % 2 == 0, bars[i]);
        }
        // Module 7 is the gap after the first character, a space.
        assertFalse(bars[7]);
    }

    @Test
    public void pdf417UsesItsHints() throws Exception {
        Map<EncodeHintType, Object> hints = new HashMap<>();
        // MARGIN 2 puts the start pattern's 8-module bar at columns 2 to 9.
        hints.put(EncodeHintType.MARGIN, 2);
        hints.put(EncodeHintType.CHARSET, "UTF-8");
        BitMatrix matrix = new PDF417Writer().encode("PDF417 text", BarcodeFormat.PDF_417, 0, 0, hints);
        int y = matrix.getHeight() / 2;
        // start pattern: a bar of 8 modules after the margin
        assertFalse(matrix.get(1, y));
        assertTrue(matrix.get(2, y) && matrix.get(9, y));
        assertFalse(matrix.get(10, y));
        // Dimensions(5, 5, 3, 30) fixes 5 data columns at 17 modules each; start, stop and the two
        // row indicators add 69, and the margin adds 2 on each side.
        hints.put(EncodeHintType.DIMENSIONS, new com.google.zxing.pdf417.encoder.Dimensions(5, 5, 3, 30));
        assertEquals(17 * 5 + 69 + 4, new PDF417Writer().encode("PDF417 text", BarcodeFormat.PDF_417, 0, 0, hints)
                .getWidth());
        // An empty charset name is refused.
        hints.put(EncodeHintType.CHARSET, "");
        assertThrows(IllegalArgumentException.class,
                () -> new PDF417Writer().encode("PDF417 text", BarcodeFormat.PDF_417, 0, 0, hints));
    }
}
