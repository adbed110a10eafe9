/*
 * Robolectric tests for the barcode result parsers: each builds a DecodeSource with fixed bytes
 * and corner points, calls parse and checks whether an HmsScan comes back, which form and type it
 * carries, or which exception escapes. They cover URL, telephone, email, contact, geo, Wi-Fi,
 * driver licence and ISBN text, and call parseDriverInfo directly.
 */
package com.huawei.hms.scankit.core;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.graphics.Point;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeSource;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * S12-S21: each parser's parse(DecodeSource). Their patterns and prefixes are empty hidden strings, so an empty
 * pattern matches only empty text and every prefix test holds; the results below are what the code computes so.
 */
@RunWith(RobolectricTestRunner.class)
public class ResultParsersTest {
    /**
     * Every source carries bytes {1, 2} and two corner points, so the Wi-Fi test can check that
     * both reach the HmsScan, the point (1.5, 2) as an integer Point.
     */
    private static DecodeSource source(String text, BarcodeFormat format) {
        return new DecodeSource(text, new byte[] {1, 2},
                new ResultPoint[] {new ResultPoint(1.5f, 2f), new ResultPoint(30f, 2f)}, format);
    }

    @Test
    public void urlParsers() {
        DecodeSource url = source("https://example.org", BarcodeFormat.QR_CODE);
        assertNull(new UrlParser().parse(url));
        // UrlParser gives null for real and for empty text alike.
        assertNull(new UrlParser().parse(source("", BarcodeFormat.QR_CODE)));
        assertNull(new UrlParser2().parse(url));
        assertNull(new UrlResultParser().parse(url));
        // UrlResultParser returns null for a real URL, but empty text escapes as
        // StringIndexOutOfBoundsException rather than null.
        assertThrows(StringIndexOutOfBoundsException.class,
                () -> new UrlResultParser().parse(source("", BarcodeFormat.QR_CODE)));
    }

    @Test
    public void telephoneEmailAndContactCardsMatchNoText() {
        assertNull(new TelParser().parse(source("tel:+4912345", BarcodeFormat.QR_CODE)));
        assertNull(new EmailParser().parse(source("mailto:a@b.org?subject=hi", BarcodeFormat.QR_CODE)));
        assertNull(new EmailParser().parse(source("", BarcodeFormat.QR_CODE)));
        assertNull(new ContactParser().parse(source("MECARD:N:Doe,John;TEL:123;;", BarcodeFormat.QR_CODE)));
        assertNull(new ContactParser2().parse(source("", BarcodeFormat.QR_CODE)));
        // ContactParser2 returns null for empty text but throws IndexOutOfBoundsException on a
        // vCard.
        assertThrows(IndexOutOfBoundsException.class, () -> new ContactParser2().parse(
                source("BEGIN:VCARD\nN:Doe;John\nEND:VCARD", BarcodeFormat.QR_CODE)));
    }

    @Test
    public void coordinates() {
        assertNull(new CoordinateParser().parse(source("geo:48.1,11.5", BarcodeFormat.QR_CODE)));
        // CoordinateParser gives null for geo text and throws on empty text, the reverse of what a
        // caller might expect.
        assertThrows(IndexOutOfBoundsException.class,
                () -> new CoordinateParser().parse(source("", BarcodeFormat.QR_CODE)));
    }

    @Test
    public void wifiSettingsAreReadWithTheEmptyPrefixes() {
        HmsScan scan = new WifiResultParser().parse(source("WIFI:S:home;P:secret;T:WPA;;", BarcodeFormat.QR_CODE));
        assertEquals(HmsScan.WIFI_CONNECT_INFO_FORM, scan.scanTypeForm);
        assertEquals(HmsScanBase.QRCODE_SCAN_TYPE, scan.scanType);
        assertEquals("WIFI:S:home;P:secret;T:WPA;;", scan.originalValue);
        // every field is the text after the first five characters up to ';'
        HmsScan.WiFiConnectionInfo wifi = scan.detail.wifiConnectionInfo;
        // "S:home" runs from index 5, just after "WIFI:", to the first ';' at index 11.
        assertEquals("S:home", wifi.ssidNumber);
        assertEquals("S:home", wifi.password);
        // cipherMode is 0 even though the text carries T:WPA.
        assertEquals(0, wifi.cipherMode);
        // showResult is the two fields joined with no separator.
        assertEquals("S:homeS:home", scan.showResult);
        assertArrayEquals(new byte[] {1, 2}, scan.originalBytes);
        // Corner point (1.5, 2) becomes Point (1, 2): the fraction is dropped.
        assertEquals(new Point(1, 2), scan.cornerPoints[0]);
        // "WIFI" has nothing after index 5 and "WIFI:;" has an empty field there; both give null.
        assertNull(new WifiResultParser().parse(source("WIFI", BarcodeFormat.QR_CODE)));
        assertNull(new WifiResultParser().parse(source("WIFI:;", BarcodeFormat.QR_CODE)));
    }

    @Test
    public void driverLicenceElementsGoToTheirSlots() {
        DriverLicenseParser parser = new DriverLicenseParser();
        // The first three characters of each element pick the slot and the rest, trimmed, is the
        // value: "DAC JOHN " gives JOHN, while "X" and "ZZZ1" fill nothing, so city stays empty.
        HmsScan.DriverInfo info = parser.parseDriverInfo(
                new String[] {"DCSDOE", "DAC JOHN ", "X", "DAQ123456", "ZZZ1"}, "DL");
        assertEquals("DL", info.certificateType);
        assertEquals("DOE", info.familyName);
        assertEquals("JOHN", info.givenName);
        assertEquals("123456", info.certificateNumber);
        assertEquals("", info.city);
        // An array with no known element gives null rather than an empty DriverInfo.
        assertNull(parser.parseDriverInfo(new String[] {"ZZZ1"}, "DL"));
        // the header test compares four characters with an empty string
        assertNull(parser.parse(source("@\n\u001e\rANSI 636014040002DL00410278ZV03190008DLDCSDOE\nDACJOHN",
                BarcodeFormat.PDF_417)));
    }

    @Test
    public void isbnIsAnyThirteenDigitEan13() {
        // The result carries the digits as showResult, the ISBN form and the EAN-13 type, and no
        // detail object.
        HmsScan scan = new IsbnResultParser().parse(source("9780306406157", BarcodeFormat.EAN_13));
        assertEquals(HmsScan.ISBN_NUMBER_FORM, scan.scanTypeForm);
        assertEquals(HmsScanBase.EAN13_SCAN_TYPE, scan.scanType);
        assertEquals("9780306406157", scan.showResult);
        assertNull(scan.detail);
        // 1234567890128 has no 978 or 979 prefix and is still accepted.
        assertEquals("1234567890128", new IsbnResultParser().parse(source("1234567890128", BarcodeFormat.EAN_13))
                .showResult);
        // Twelve digits, or the same thirteen from a QR code, give null, so both length and format
        // are required.
        assertNull(new IsbnResultParser().parse(source("978030640615", BarcodeFormat.EAN_13)));
        assertNull(new IsbnResultParser().parse(source("9780306406157", BarcodeFormat.QR_CODE)));
    }
}
