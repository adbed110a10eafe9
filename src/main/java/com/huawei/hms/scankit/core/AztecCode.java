package com.huawei.hms.scankit.core;

/**
 * An encoded Aztec symbol: its module matrix.
 */
final class AztecCode {
    private final BitMatrix matrix;

    AztecCode(BitMatrix matrix) {
        this.matrix = matrix;
    }

    BitMatrix getMatrix() {
        return matrix;
    }

    // Copies a matrix of the zxing library into the project's own.
    static BitMatrix copy(com.google.zxing.common.BitMatrix source) {
        BitMatrix target = new BitMatrix(source.getWidth(), source.getHeight());
        for (int y = 0; y < source.getHeight(); y++) {
            for (int x = 0; x < source.getWidth(); x++) {
                if (source.get(x, y)) {
                    target.set(x, y);
                }
            }
        }
        return target;
    }
}
