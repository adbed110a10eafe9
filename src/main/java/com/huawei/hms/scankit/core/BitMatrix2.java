/*
 * Stores a grid of byte cells indexed by row y and then column x, with reads and writes checked
 * through BitmapScaler index checks. toString prints each cell as one of three decoded strings,
 * chosen by whether the cell holds 0, 1 or any other value. getMatrix returns the backing array
 * itself, so callers share the same storage and can change it.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.util.BitmapScaler;

import java.util.Arrays;

public final class BitMatrix2 {

    /**
     * Row-major layout, matrix[y][x]: the outer length is height and each row holds width bytes.
     */
    private final byte[][] matrix;

    private final int width;

    private final int height;

    /**
     * A negative width or height makes the allocation throw NegativeArraySizeException, and zero
     * gives an empty grid.
     */
    public BitMatrix2(int width, int height) {
        matrix = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        try {
            // If x or y fails the BitmapScaler checks, an ArrayIndexOutOfBoundsException is thrown
            // and the catch rethrows it unchanged, so callers see the same exception as with raw
            // array access.
            if ( BitmapScaler.isValidIndex(matrix,y) && BitmapScaler.isValidByteIndex(matrix[y],x)) {
                return matrix[y][x];
            } else{
                throw new ArrayIndexOutOfBoundsException();
            }
        }
        catch (ArrayIndexOutOfBoundsException e){
            throw e;
        }
    }

    public void fill(byte c) {
        for( byte[] crow : matrix){
            Arrays.fill(crow, c);
        }
    }

    public void set(int x, int y, int c) {
        try {
            if ( BitmapScaler.isValidIndex(matrix,y) && BitmapScaler.isValidByteIndex(matrix[y],x)) {
                // c is narrowed to a byte, so only its low 8 bits survive; for example, 257 is
                // stored as 1 and 255 as -1.
                matrix[y][x] = (byte) c;
            } else{
                throw new ArrayIndexOutOfBoundsException();
            }
        }
        catch (ArrayIndexOutOfBoundsException e){
            throw e;
        }
    }

    public void setBit(int x, int y, boolean value) {
        try {
            if (BitmapScaler.isValidIndex(matrix, y) && BitmapScaler.isValidByteIndex(matrix[y], x)) {
                // Stores 1 for true and 0 for false, which are the two values toString gives their
                // own output.
                matrix[y][x] = (byte) (value ? 1 : 0);
            } else {
                throw new ArrayIndexOutOfBoundsException();
            }
        }
        catch (ArrayIndexOutOfBoundsException e){
            throw e;
        }
    }

    public byte[][] getMatrix(){
        // Returns the live array, so writes made through it skip the checks in set and setBit.
        return matrix;
    }

    public int getHeight(){
        return height;
    }
    public int getWidth(){
        return width;
    }

    @Override
    public String toString() {
        // Capacity hint of two characters per cell plus two; a 3x2 grid reserves 14, and the
        // builder grows if the appended strings are longer.
        StringBuilder buf = new StringBuilder(2 * width * height + 2);
        for ( int y = 0  ; y<height; y++) {
            byte[] crow = matrix[y];
            for ( int x= 0 ; x< width; x++) {
                switch(crow[x]){
                    case 0:
                        buf.append(StringDecoder.decode("")
                            .intern());
                        break;
                    case 1:
                        buf.append(StringDecoder.decode("")
                            .intern());
                        break;
                    // Covers any value other than 0 or 1, such as 2 written through set or fill.
                    default:
                        buf.append(StringDecoder.decode("")
                            .intern());
                        break;
                }
            }
            // One newline per row, so the output has height lines.
            buf.append('\n');
        }
        return buf.toString();
    }
}
