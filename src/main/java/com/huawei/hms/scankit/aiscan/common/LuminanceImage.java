/*
 * Holds a greyscale image as a row-major byte array, one unsigned luminance per pixel, and reads
 * rows, whole copies or crops from it.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * A grey image, one luminance byte per pixel, row after row.
 */
public class LuminanceImage {
    private final byte[] luminances;
    private final int width;
    private final int height;

    public LuminanceImage(byte[] luminances, int width, int height) {
        // A 4x3 image needs at least 12 bytes; a longer array is accepted and its extra bytes are
        // ignored.
        if (width < 1 || height < 1 || luminances.length < width * height) {
            throw new IllegalArgumentException();
        }
        this.luminances = luminances;
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /**
     * Row y starts at offset y*width, so with width 4, row 2 is bytes 8 to 11.
     */
    public byte[] getRow(int y, byte[] row) {
        if (y < 0 || y >= height) {
            throw new IllegalArgumentException();
        }
        // The caller's buffer is reused when long enough, so the returned array may be longer than
        // width.
        if (row == null || row.length < width) {
            row = new byte[width];
        }
        System.arraycopy(luminances, y * width, row, 0, width);
        return row;
    }

    /**
     * Copies only the first width*height bytes, so changes to the result never reach the image.
     */
    public byte[] getMatrix() {
        byte[] matrix = new byte[width * height];
        System.arraycopy(luminances, 0, matrix, 0, matrix.length);
        return matrix;
    }

    public LuminanceImage crop(int left, int top, int cropWidth, int cropHeight) {
        if (left < 0 || top < 0 || left + cropWidth > width || top + cropHeight > height) {
            throw new IllegalArgumentException();
        }
        byte[] cropped = new byte[cropWidth * cropHeight];
        for (int y = 0; y < cropHeight; y++) {
            // Source row top+y starts at (top+y)*width+left, and each cropped row is packed
            // cropWidth bytes apart in a new array.
            System.arraycopy(luminances, (top + y) * width + left, cropped, y * cropWidth, cropWidth);
        }
        return new LuminanceImage(cropped, cropWidth, cropHeight);
    }
}
