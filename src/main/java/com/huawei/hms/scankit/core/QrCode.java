/*
 * Holds the parts of a built QR code: mode, error-correction level, version, mask pattern and
 * module matrix. Each part is set through its own setter, and only the matrix can be read back.
 * toString joins the four scalar fields into one line of text.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.google.zxing.qrcode.decoder.Mode;
import com.google.zxing.qrcode.decoder.Version;

public final class QrCode {
    private Mode mode;

    private ErrorCorrectionLevel ecLevel;

    private Version version;

    /**
     * -1 marks that no mask has been chosen, and isValidMaskPattern rejects it.
     */
    private int maskPattern = -1;

    private BitMatrix2 matrix;

    /**
     * Only indices 0..7 pass: 7 returns true, while 8 and -1 return false.
     */
    public static boolean isValidMaskPattern(int maskPattern) {
        return maskPattern >= 0 && maskPattern < 8;
    }

    public BitMatrix2 getMatrix() {
        return matrix;
    }

    public void setMatrix(BitMatrix2 matrix) {
        this.matrix = matrix;
    }

    public void setEcLevel(ErrorCorrectionLevel ecLevel) {
        this.ecLevel = ecLevel;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setVersion(Version version) {
        this.version = version;
    }

    /**
     * The setter stores any int without checking it against isValidMaskPattern.
     */
    public void setMaskPattern(int maskPattern) {
        this.maskPattern = maskPattern;
    }

    @Override
    public String toString() {
        // Capacity 200 leaves room for the labels and values; StringBuilder appends a null field
        // as the text null.
        StringBuilder result = new StringBuilder(200);
        result.append(StringDecoder.decode("").intern()).append(StringDecoder.decode("").intern());
        result.append(mode).append(StringDecoder.decode("").intern())
                .append(ecLevel).append(StringDecoder.decode("").intern()).append(version)
                .append(StringDecoder.decode("").intern()).append(maskPattern).append(StringDecoder.decode("").intern());
        return result.toString();
    }
}
