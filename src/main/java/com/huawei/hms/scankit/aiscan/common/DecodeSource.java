/*
 * Holds one reader's decoded result, immutable as references: text, raw bytes, corner points and
 * format.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * What a reader decoded: text, raw bytes, points and the format.
 */
public final class DecodeSource {
    private final String text;
    private final byte[] rawBytes;
    private final ResultPoint[] resultPoints;
    private final BarcodeFormat format;

    public DecodeSource(String text, byte[] rawBytes, ResultPoint[] resultPoints, BarcodeFormat format) {
        this.text = text;
        this.rawBytes = rawBytes;
        this.resultPoints = resultPoints;
        this.format = format;
    }

    public String getText() {
        return text;
    }

    /**
     * Returns the same decoded text as getText, not a separately kept original.
     */
    public String getOriginalValue() {
        return text;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public ResultPoint[] getResultPoints() {
        return resultPoints;
    }

    /**
     * Alias of getResultPoints; both return the stored array itself, so a caller's changes to it
     * show through both.
     */
    public ResultPoint[] getPoints() {
        return resultPoints;
    }

    public BarcodeFormat getFormat() {
        return format;
    }
}
