package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.LuminanceImage;
import com.huawei.hms.scankit.aiscan.common.ScanException;

public final class BinaryBitmap {
    private BitMatrix matrix;
    private final BinarizerSource source;

    public BinaryBitmap(BinarizerSource binarizerSource) {
        if (binarizerSource != null) {
            source = binarizerSource;
        } else {
            String errorMsg=StringDecoder.decode("").intern();
            throw new IllegalArgumentException(errorMsg);
        }
    }

    // local mean / standard deviation threshold over a window of 2 * row + 1 pixels
    private BitArray binarizeRow(int delta, int y, int[] integralImageLine, int[] squareIntegralImageLine, byte[] luminanceRow, int row) {
        BitArray bitArray = new BitArray(y);
        for (int i = 1; i < y; i++)
            squareIntegralImageLine[i] = squareIntegralImageLine[i - 1] + (luminanceRow[i] & 0xFF) * (luminanceRow[i] & 0xFF);
        int left = row + 1;
        for (int i = left; i < y - row; i++) {
            int sum = integralImageLine[i + row] - integralImageLine[i - row - 1];
            double sqrSum = squareIntegralImageLine[i + row] - squareIntegralImageLine[i - row - 1];
            double sd = Math.sqrt((sqrSum - (double) sum * (double) sum / delta) / (delta - 1));
            double threshold = sum / (double) delta * (1 + 0.5f * (sd / (double) 127 - 1));
            if ((luminanceRow[i] & 0xFF) <= threshold)
                bitArray.setBit(i);
        }
        if (bitArray.getBit(left))
            bitArray.setRange(0, left);
        if (bitArray.getBit(y - row - 1)) {
            bitArray.setRange(y - row, y);
        }
        return bitArray;
    }

    public BinarizerSource getSource() {
        return source;
    }

    public BinaryBitmap crop(int left, int top, int width, int height) {
        LuminanceImage newM = source.getLuminance().crop(left, top, width, height);
        return new BinaryBitmap(source.binarize(newM));
    }

    public BitArray getBlackRow(int row, int normalFlag) throws ScanException {
        int width = getWidth();
        if (width < 45) {
            throw ScanException.getInstance();
        }
        BitArray bitArray = new BitArray(width);
        byte[] luminanceRow = new byte[width];
        getSource().getLuminance().getRow(row, luminanceRow);
        int[] integralImageLine = new int[width];
        int[] squareIntegralImageLine = new int[width];
        integralImageLine[0] = luminanceRow[0] & 0xFF;
        squareIntegralImageLine[0] = integralImageLine[0] * integralImageLine[0];
        for (int i = 1; i < width; i++) {
            integralImageLine[i] = integralImageLine[i - 1] + (luminanceRow[i] & 0xFF);
        }
        if (normalFlag == 0) {
            final int delta = 22;
            for (int i = delta + 1; i < width - delta; i++) {
                if ((luminanceRow[i] & 0xFF) + 5 < (integralImageLine[i + delta] - integralImageLine[i - delta - 1]) / 45) {
                    bitArray.setBit(i);
                }
            }
            if (bitArray.getBit(delta + 1))
                bitArray.setRange(0, delta + 1);
            if (bitArray.getBit(width - delta - 1))
                bitArray.setRange(width - delta, width);
            return bitArray;
        } else {
            return binarizeRow(45, width, integralImageLine, squareIntegralImageLine, luminanceRow, 22);
        }
    }

    public BitArray getRow(int y, BitArray row) throws ScanException {
        return source.getBlackRow(y, row);
    }

    public void setMatrix(BitMatrix matrix) {
        this.matrix = matrix;
    }

    public BitMatrix getBlackMatrix() throws ScanException {
        if (matrix == null) {
            matrix = source.getBlackMatrix();
        }
        return matrix;
    }

    public int getHeight() {
        return source.getHeight();
    }

    public byte[] getLuminanceBytes() {
        return source.getLuminance().getMatrix();
    }

    public int getWidth() {
        return source.getWidth();
    }
}
