/*
 * Lists the barcode symbologies as single-letter constants, with readable aliases for some of
 * them.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * Barcode symbologies; the readable names are aliases of the letters.
 */
public enum BarcodeFormat {
    /**
     * BaseParser.toScanType switches on these letters; d, e and f have no alias here and map to
     * CODE93, CODE128 and DATAMATRIX.
     */
    a, b, c, d, e, f, g, h, i, j, k, l, m;

    /**
     * The aliases are the same enum objects, so == and switch cases on letters match them.
     */
    public static final BarcodeFormat AZTEC = a;
    public static final BarcodeFormat CODABAR = b;
    public static final BarcodeFormat CODE_39 = c;
    public static final BarcodeFormat EAN_8 = g;
    public static final BarcodeFormat EAN_13 = h;
    public static final BarcodeFormat ITF = i;
    public static final BarcodeFormat PDF_417 = j;
    public static final BarcodeFormat QR_CODE = k;
    public static final BarcodeFormat UPC_A = l;
    public static final BarcodeFormat UPC_E = m;
}
