/*
 * Gives the scan result parsers shared helpers. Each subclass turns a DecodeSource into a typed
 * HmsScan, or returns null. The static helpers do the common work: null-safe text, mapping a
 * BarcodeFormat letter to an HmsScanBase code, turning float points into integer Points, and
 * parsing fields in which backslashes escape characters. The several instance and static aliases
 * all route to the same few helpers, so a change to getText, toScanType or toPoints applies to
 * every alias.
 */
package com.huawei.hms.scankit.core;

import android.graphics.Point;

import com.huawei.hms.ml.scan.HmsScan;
import com.huawei.hms.ml.scan.HmsScanBase;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeSource;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;

import java.util.Locale;

/**
 * Base of the result parsers: each turns the decoded text into a typed {@link HmsScan}, or answers null.
 * The helpers stand under the several names the parsers use.
 */
public abstract class BaseParser {
    /**
     * A shared zero-length array that subclasses can return instead of allocating a new one.
     */
    static final String[] EMPTY_STRING_ARRAY = new String[0];

    public abstract HmsScan parse(DecodeSource source);

    /**
     * Turns null text into "" so that parsers can call string methods without checking for null.
     */
    public static String getText(DecodeSource source) {
        String text = source.getText();
        return text == null ? "" : text;
    }

    static String extractText(DecodeSource source) {
        return getText(source);
    }

    String getResultText(DecodeSource source) {
        return getText(source);
    }

    String toText(DecodeSource source) {
        return getText(source);
    }

    String extract(DecodeSource source) {
        return getText(source);
    }

    /**
     * Null is handled before the switch because switching on a null enum throws
     * NullPointerException.
     */
    public static int toScanType(BarcodeFormat format) {
        if (format == null) {
            return HmsScanBase.FORMAT_UNKNOWN;
        }
        switch (format) {
            case a:
                return HmsScanBase.AZTEC_SCAN_TYPE;
            case b:
                return HmsScanBase.CODABAR_SCAN_TYPE;
            case c:
                return HmsScanBase.CODE39_SCAN_TYPE;
            case d:
                return HmsScanBase.CODE93_SCAN_TYPE;
            case e:
                return HmsScanBase.CODE128_SCAN_TYPE;
            case f:
                return HmsScanBase.DATAMATRIX_SCAN_TYPE;
            case g:
                return HmsScanBase.EAN8_SCAN_TYPE;
            case h:
                return HmsScanBase.EAN13_SCAN_TYPE;
            case i:
                return HmsScanBase.ITF14_SCAN_TYPE;
            case j:
                return HmsScanBase.PDF417_SCAN_TYPE;
            case k:
                return HmsScanBase.QRCODE_SCAN_TYPE;
            case l:
                return HmsScanBase.UPCCODE_A_SCAN_TYPE;
            case m:
                return HmsScanBase.UPCCODE_E_SCAN_TYPE;
            default:
                return HmsScanBase.FORMAT_UNKNOWN;
        }
    }

    static int convertFormat(BarcodeFormat format) {
        return toScanType(format);
    }

    /**
     * Each coordinate is cast to int, which truncates toward zero: 12.7 becomes 12 and -0.5
     * becomes 0; a null array gives an empty array.
     */
    public static Point[] toPoints(ResultPoint[] points) {
        if (points == null) {
            return new Point[0];
        }
        Point[] result = new Point[points.length];
        for (int i = 0; i < points.length; i++) {
            result[i] = new Point((int) points[i].getX(), (int) points[i].getY());
        }
        return result;
    }

    static Point[] convertPoints(ResultPoint[] points) {
        return toPoints(points);
    }

    Point[] toCornerPoints(ResultPoint[] points) {
        return toPoints(points);
    }

    // Drops the backslash of each escaped character.
    static String unescape(String text) {
        // Text with no backslash is returned as the same string, without building a copy.
        int backslash = text.indexOf('\\');
        if (backslash < 0) {
            return text;
        }
        StringBuilder result = new StringBuilder(text.length());
        boolean escaped = false;
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A character following a backslash is kept even if it is a backslash: "a\;b" becomes
            // "a;b", "\\\\" becomes "\\", and a trailing lone backslash is dropped.
            if (escaped || c != '\\') {
                result.append(c);
                escaped = false;
            } else {
                escaped = true;
            }
        }
        return result.toString();
    }

    // Trims a URI and lower-cases its scheme; one without a scheme is taken as http.
    static String normalizeText(String uri) {
        // The text is trimmed first so that surrounding spaces do not end up in the scheme.
        uri = uri.trim();
        int schemeEnd = uri.indexOf(':');
        if (schemeEnd < 0) {
            return "http://" + uri;
        }
        return uri.substring(0, schemeEnd).toLowerCase(Locale.ENGLISH) + uri.substring(schemeEnd);
    }

    // The value after the first prefix up to the first unescaped end character (or the end of the text).
    static String matchPrefixedField(String prefix, String text, char end, boolean trim) {
        // Only the first occurrence of the prefix is used, and null means the prefix is absent.
        int start = text.indexOf(prefix);
        if (start < 0) {
            return null;
        }
        start += prefix.length();
        int i = start;
        while (i < text.length()) {
            char c = text.charAt(i);
            // Stepping two places skips the escaped character, so an escaped end character does
            // not end the value.
            if (c == '\\') {
                i += 2;
                continue;
            }
            if (c == end) {
                break;
            }
            i++;
        }
        // A backslash as the last character moves i past the end of the text, and the min keeps
        // the substring in range; with prefix "N:", the text "N:a\;b;X" and end ';', the value is
        // "a;b".
        String value = unescape(text.substring(start, Math.min(i, text.length())));
        return trim ? value.trim() : value;
    }

    /**
     * Returns the value of a hex digit in either case ('b' gives 11, 'F' gives 15), or -1 for any
     * other character.
     */
    static int parseHexDigit(char c) {
        if (c >= '0' && c <= '9') {
            return c - '0';
        }
        if (c >= 'a' && c <= 'f') {
            return 10 + (c - 'a');
        }
        if (c >= 'A' && c <= 'F') {
            return 10 + (c - 'A');
        }
        return -1;
    }
}
