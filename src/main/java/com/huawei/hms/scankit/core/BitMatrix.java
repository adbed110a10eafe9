/*
 * Holds a two-dimensional bit grid in one int array, each row padded to rowSize whole 32-bit
 * words, with point (x, y) at word y * rowSize + x / 32, bit x & 31. Rows move to and from
 * BitArray through getRow and setRow, which copy whole words, and rotate180 combines those with
 * BitArray.reverse to turn the grid. get, set and flip pass the word offset to
 * BitmapScaler.isInBounds before touching the array, while setRegion validates its whole rectangle
 * before writing.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.util.BitmapScaler;

import java.util.Arrays;

public final class BitMatrix implements Cloneable {
    private final int width;

    private final int height;

    /**
     * Words per row, (width + 31) / 32: width 33 gives 2, so each row carries 31 padding bits.
     */
    private final int rowSize;

    /**
     * Rows stored back to back, row y starting at word y * rowSize.
     */
    private final int[] bits;

    public BitMatrix(int dimension) {
        this(dimension, dimension);
    }

    public BitMatrix(int width, int height) {
        if (width >= 1 && height >= 1) {
            this.width = width;
            this.height = height;
            this.rowSize = (width + 31) / 32;
            this.bits = new int[this.rowSize * height];
        } else {
            String message = StringDecoder.decode("").intern();

            try {
                throw new IllegalArgumentException(message);
            } catch (Exception e) {
                throw e;
            }
        }
    }

    /**
     * Adopts the array as given with no checks; invert and clone pass freshly built arrays.
     */
    public BitMatrix(int width, int height, int rowSize, int[] bits) {
        this.width = width;
        this.height = height;
        this.rowSize = rowSize;
        this.bits = bits;
    }

    private String buildString(String setString, String unsetString, String lineSeparator) {
        StringBuilder builder = new StringBuilder(this.height * (this.width + 1));

        for(int y = 0; y < this.height; ++y) {
            for(int x = 0; x < this.width; ++x) {
                builder.append(this.get(x, y) ? setString : unsetString);
            }

            builder.append(lineSeparator);
        }

        return builder.toString();
    }

    public BitArray getRow(int y, BitArray row) {
        // A row at least width bits long is cleared and reused; otherwise a new one is made, so
        // callers must use the returned array.
        if (row != null && row.getSize() >= this.width) {
            row.clear();
        } else {
            row = new BitArray(this.width);
        }

        int offset = y * this.rowSize;

        // Copies whole words, so the padding bits above width come along.
        for(int x = 0; x < this.rowSize; ++x) {
            row.setWord(x * 32, this.bits[offset + x]);
        }

        return row;
    }

    public String render(String setString, String unsetString) {
        return this.buildString(setString, unsetString, StringDecoder.decode("").intern());
    }

    public void clear() {
        int length = this.bits.length;

        for(int i = 0; i < length; ++i) {
            this.bits[i] = 0;
        }

    }

    public void flip(int x, int y) {
        int offset = y * this.rowSize + x / 32;
        if (BitmapScaler.isInBounds(this.bits, offset)) {
            // XOR toggles just the one bit.
            this.bits[offset] ^= 1 << (x & 31);
        }

    }

    /**
     * Sets every bit in a rectangle whose left and top edges are inclusive and whose right and
     * bottom are exclusive: left 2 with width 3 covers x 2 to 4. A negative corner, a size below 1
     * or a rectangle past either edge throws IllegalArgumentException before any bit is written.
     */
    public void setRegion(int left, int top, int regionWidth, int regionHeight) {
        if (top < 0 || left < 0) {
            String message = StringDecoder.decode("").intern();

            try {
                throw new IllegalArgumentException(message);
            } catch (Exception e) {
                throw e;
            }
        } else if (regionHeight >= 1 && regionWidth >= 1) {
            int right = regionWidth + left;
            int bottom = regionHeight + top;
            if (bottom <= this.height && right <= this.width) {
                for(int y = top; y < bottom; ++y) {
                    int offset = this.rowSize * y;

                    for(int x = left; x < right; ++x) {
                        int[] words = this.bits;
                        int index = x / 32 + offset;
                        words[index] |= 1 << (x & 31);
                    }
                }

            } else {
                String message = StringDecoder.decode("").intern();

                try {
                    throw new IllegalArgumentException(message);
                } catch (Exception e) {
                    throw e;
                }
            }
        } else {
            String message = StringDecoder.decode("").intern();

            try {
                throw new IllegalArgumentException(message);
            } catch (Exception e) {
                throw e;
            }
        }
    }

    public int getHeight() {
        return this.height;
    }

    public void setRow(int y, BitArray row) {
        int[] rowBits = row.getBits();
        // Copies the first rowSize words of row into row y, so row needs at least that many words;
        // its size is not consulted.
        System.arraycopy(rowBits, 0, this.bits, y * this.rowSize, this.rowSize);
    }

    public boolean get(int x, int y) {
        int offset = y * this.rowSize + x / 32;
        // The unsigned shift brings bit x & 31 down to bit 0.
        return BitmapScaler.isInBounds(this.bits, offset) && (this.bits[offset] >>> (x & 31) & 1) != 0;
    }

    /**
     * Builds a new matrix with every word complemented, padding bits included; this matrix is left
     * as it was.
     */
    public BitMatrix invert() {
        int[] inverted = new int[this.bits.length];

        for(int i = 0; i < this.bits.length; ++i) {
            inverted[i] = ~this.bits[i];
        }

        return new BitMatrix(this.width, this.height, this.rowSize, inverted);
    }

    public void set(int x, int y) {
        int offset = y * this.rowSize + x / 32;
        if (BitmapScaler.isInBounds(this.bits, offset)) {
            this.bits[offset] |= 1 << (x & 31);
        }

    }

    @Override
    public BitMatrix clone() {
        return new BitMatrix(this.width, this.height, this.rowSize, (int[])this.bits.clone());
    }

    public int getWidth() {
        return this.width;
    }

    /**
     * For the top half, swaps row i with row height - 1 - i and reverses both, which turns the
     * grid by 180 degrees; with an odd height the middle row is read into both buffers, reversed
     * and written back onto itself. The two buffers are reused because getRow clears and refills
     * them.
     */
    public void rotate180() {
        int matrixWidth = this.getWidth();
        int matrixHeight = this.getHeight();
        BitArray topRow = new BitArray(matrixWidth);
        BitArray bottomRow = new BitArray(matrixWidth);

        for(int i = 0; i < (matrixHeight + 1) / 2; ++i) {
            topRow = this.getRow(i, topRow);
            bottomRow = this.getRow(matrixHeight - 1 - i, bottomRow);
            topRow.reverse();
            bottomRow.reverse();
            this.setRow(i, bottomRow);
            this.setRow(matrixHeight - 1 - i, topRow);
        }

    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof BitMatrix)) {
            return false;
        } else {
            BitMatrix other = (BitMatrix)o;
            return this.width == other.width && this.height == other.height && this.rowSize == other.rowSize && Arrays.equals(this.bits, other.bits);
        }
    }

    @Override
    public int hashCode() {
        int hash = 31 * this.width + this.width;
        hash = 31 * hash + this.height;
        hash = 31 * hash + this.rowSize;
        hash = 31 * hash + Arrays.hashCode(this.bits);
        return hash;
    }

    @Override
    public String toString() {
        return this.render(StringDecoder.decode("").intern(), StringDecoder.decode("").intern());
    }
}
