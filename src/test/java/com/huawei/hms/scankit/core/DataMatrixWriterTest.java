package com.huawei.hms.scankit.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.google.zxing.datamatrix.encoder.HighLevelEncoder;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.p.zd;

import org.junit.Test;

import java.util.Collections;

/** S6: Data Matrix through the writer the program picks for format f (p.zd) and its high-level encoder Jd. */
public class DataMatrixWriterTest {
    // The macro header and trailer are empty hidden strings, so every text is taken as a macro message:
    // its first 7 characters are skipped and its last 2 dropped, i.e. it encodes as the library encodes
    // the macro-wrapped middle part.
    private static void assertEncodesLikeTheLibrary(String text) {
        String middle = text.substring(7, text.length() - 2);
        assertEquals(HighLevelEncoder.encodeHighLevel("[)>\u001E05\u001D" + middle + "\u001E\u0004"),
                Jd.a(text, EncodingOptions.DEFAULT, null, null));
    }

    @Test
    public void everyEncodationModeGivesTheStandardCodewords() {
        assertEncodesLikeTheLibrary("ABCDEFGHIJ12345678"); // ASCII with digit pairs
        assertEncodesLikeTheLibrary("ABCDEFGHELLO WORLD HELLO WORLDXY"); // C40
        assertEncodesLikeTheLibrary("ABCDEFGhello world, this is text mode!XY"); // Text
        assertEncodesLikeTheLibrary("ABCDEFGA*B>C\rD*E>F\rG*H>XY"); // X12
        assertEncodesLikeTheLibrary("ABCDEFG.A.B.C.D.E.F.G.H.I.J.K.L.XY"); // EDIFACT
        assertEncodesLikeTheLibrary("ABCDEFG\u00e9\u00e8\u00e0\u00fc\u00f6\u00e4\u00dfabcXY"); // Base 256
    }

    @Test
    public void shortTextsGiveOnlyTheMacroCodewordAndPadding() {
        String codewords = Jd.a("ABCDEFGHI", EncodingOptions.DEFAULT, null, null);
        assertEquals(3, codewords.length());
        assertEquals(236, codewords.charAt(0));
        assertEquals(129, codewords.charAt(1));
    }

    @Test
    public void symbolIsBorderedScaledAndCentred() {
        // "ABCDEFGHIJ" -> codewords 236, 'H' + 1 -> 10 x 10 symbol; 100 / (10 + 2 * 4) = 5 px a module, padding 25
        BitMatrix matrix = new zd().encode("ABCDEFGHIJ", BarcodeFormat.f, 100, 100, null);
        assertEquals(100, matrix.getWidth());
        assertFalse(matrix.get(24, 74));
        // solid finder on the left and bottom, alternating border on top
        for (int module = 0; module < 10; module++) {
            assertTrue(matrix.get(25, 25 + module * 5));
            assertTrue(matrix.get(25 + module * 5, 70));
            assertEquals(module % 2 == 0, matrix.get(25 + module * 5, 25));
        }
        // a size between the symbol and the symbol with its quiet zone still fits the quiet zone
        assertEquals(18, new zd().encode("ABCDEFGHIJ", BarcodeFormat.f, 12, 12, null).getWidth());
        assertEquals(18, new zd().encode("ABCDEFGHIJ", BarcodeFormat.f, 10, 10, null).getWidth());
        assertEquals(10, new zd().encode("ABCDEFGHIJ", BarcodeFormat.f, 10, 10,
                Collections.singletonMap(EncodeHintType.MARGIN, 0)).getWidth());
        // smaller than the symbol: the bare symbol
        assertEquals(10, new zd().encode("ABCDEFGHIJ", BarcodeFormat.f, 0, 0, null).getWidth());
    }

    @Test
    public void hintsChooseShapeAndSize() {
        BitMatrix rectangle = new zd().encode("ABCDEFGHIJ", BarcodeFormat.f, 0, 0,
                Collections.singletonMap(EncodeHintType.c, EncodingOptions.RECTANGLE));
        assertEquals(18, rectangle.getWidth());
        assertEquals(8, rectangle.getHeight());
        BitMatrix bigger = new zd().encode("ABCDEFGHIJ", BarcodeFormat.f, 0, 0,
                Collections.singletonMap(EncodeHintType.d, new Charset2(20, 20)));
        assertEquals(20, bigger.getWidth());
    }

    @Test
    public void badRequestsAreRefused() {
        assertThrows(IllegalArgumentException.class, () -> new zd().encode("", BarcodeFormat.f, 10, 10, null));
        assertThrows(IllegalArgumentException.class, () -> new zd().encode("A", BarcodeFormat.k, 10, 10, null));
        assertThrows(IllegalArgumentException.class, () -> new zd().encode("A", BarcodeFormat.f, -1, 10, null));
        // a character ISO-8859-1 cannot hold
        assertThrows(IllegalArgumentException.class,
                () -> new zd().encode("ABCDEFGH\u4e2dIJ", BarcodeFormat.f, 10, 10, null));
    }
}
