package com.huawei.hms.scankit.core;

/**
 * What the PDF417 row indicators tell: column count, rows of the upper and lower part, error correction level.
 */
final class BarcodeParams {
    private final int columnCount;
    private final int upperRowCount;
    private final int lowerRowCount;
    private final int errorCorrectionLevel;

    BarcodeParams(int columnCount, int upperRowCount, int lowerRowCount, int errorCorrectionLevel) {
        this.columnCount = columnCount;
        this.upperRowCount = upperRowCount;
        this.lowerRowCount = lowerRowCount;
        this.errorCorrectionLevel = errorCorrectionLevel;
    }

    int getLeftRowCount() {
        return columnCount;
    }

    int getRightRowCount() {
        return upperRowCount;
    }

    int getColumnCount() {
        return lowerRowCount;
    }

    int getRowCount() {
        return upperRowCount + lowerRowCount;
    }

    int getErrorCorrectionLevel() {
        return errorCorrectionLevel;
    }
}
