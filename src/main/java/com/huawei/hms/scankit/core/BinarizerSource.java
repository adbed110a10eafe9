/*
 * Turns a luminance image into black and white with one global threshold: the integer mean of all
 * pixels. The threshold is computed on first use and cached, which holds because the image never
 * changes. getBlackMatrix builds the whole matrix row by row from getBlackRow, reusing one row
 * buffer.
 */
package com.huawei.hms.scankit.core;

import com.huawei.hms.scankit.aiscan.common.LuminanceImage;

/**
 * Turns a luminance image into black and white: a pixel is black when darker than the image's mean luminance.
 */
public class BinarizerSource {
    private final LuminanceImage luminance;
    /**
     * -1 means the threshold has not been computed yet, because a real mean is never negative.
     */
    private int threshold = -1;

    public BinarizerSource(LuminanceImage luminance) {
        this.luminance = luminance;
    }

    public LuminanceImage getLuminance() {
        return luminance;
    }

    public BinarizerSource binarize(LuminanceImage image) {
        return new BinarizerSource(image);
    }

    private int threshold() {
        if (threshold < 0) {
            long sum = 0;
            byte[] pixels = luminance.getMatrix();
            for (byte pixel : pixels) {
                // Masking with 0xFF reads each byte as unsigned, so byte -56 counts as 200.
                sum += pixel & 0xFF;
            }
            // The width and height checks of LuminanceImage guarantee at least one pixel, and the
            // division truncates: pixels 0, 100, 200 and 250 give 550/4 = 137.
            threshold = (int) (sum / pixels.length);
        }
        return threshold;
    }

    public BitArray getBlackRow(int y, BitArray row) {
        int width = getWidth();
        // A buffer that is long enough is cleared and reused; otherwise a new one of the image
        // width is made.
        if (row == null || row.getSize() < width) {
            row = new BitArray(width);
        } else {
            row.clear();
        }
        byte[] pixels = luminance.getRow(y, null);
        int limit = threshold();
        for (int x = 0; x < width; x++) {
            // The comparison is strict, so a pixel exactly at the mean is white.
            if ((pixels[x] & 0xFF) < limit) {
                row.setBit(x);
            }
        }
        return row;
    }

    public BitMatrix getBlackMatrix() {
        BitMatrix matrix = new BitMatrix(getWidth(), getHeight());
        BitArray row = null;
        for (int y = 0; y < getHeight(); y++) {
            row = getBlackRow(y, row);
            for (int x = 0; x < getWidth(); x++) {
                if (row.getBit(x)) {
                    matrix.set(x, y);
                }
            }
        }
        return matrix;
    }

    public int getWidth() {
        return luminance.getWidth();
    }

    public int getHeight() {
        return luminance.getHeight();
    }
}
