package com.huawei.hms.ml.scan;

import android.graphics.Bitmap;

/**
 * Options for building a barcode bitmap; a field left at its initial value means "use the default".
 */
public class HmsBuildBitmapOption {
    public int margin = 1;

    public int bimapColor = -1;

    public int bitmapBackgroundColor = -1;

    public ErrorCorrectionLevel QRErrorCorrection;

    public Bitmap logoBitmap;

    /**
     * QR code error correction level; value is the level name the QR writer takes.
     */
    public enum ErrorCorrectionLevel {
        L("L"), M("M"), Q("Q"), H("H");

        public final String value;

        ErrorCorrectionLevel(String value) {
            this.value = value;
        }
    }
}
