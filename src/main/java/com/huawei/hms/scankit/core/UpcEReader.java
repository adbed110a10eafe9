package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.NotFoundException;

public final class UpcEReader extends Ean8Tables {
    private static final int[] GUARD_PATTERN;
    public static final int[][] PATTERNS = {
            {0x38, 0x34, 0x32, 0x31, 0x2C, 0x26, 0x23, 0x2A, 0x29, 0x25},
            {0x07, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A}};
    private final int[] counters = new int[4];

    static {
        int[] pattern = new int[6];
        pattern[0] = 1;
        pattern[1] = 1;
        pattern[2] = 1;
        pattern[3] = 1;
        pattern[4] = 1;
        pattern[5] = 1;
        GUARD_PATTERN = pattern;
    }

    private static void appendDigit(StringBuilder resultString, int lgPatternFound) throws NotFoundException {
        for (int i = 0; i <= 1; i++) {
            for (int d = 0; d < 10; d++) {
                if (lgPatternFound == PATTERNS[i][d]) {
                    resultString.insert(0, (char) (i + 48));
                    resultString.append((char) (d + 48));
                    return;
                }
            }
        }
        throw NotFoundException.getInstance();
    }

    private int decodeDigit(BitArray row, int[] counters, int rowOffset, int[][] patterns) throws NotFoundException {
        OneDReader.recordPattern(row, rowOffset, counters);
        int bestMatch = -1;
        float bestVariance = 0.45f;
        int max = patterns.length;
        for (int i = 0; i < max; i++) {
            float variance = OneDReader.patternMatchVariance(counters, patterns[i], 0.7f);
            if (variance < bestVariance) {
                bestVariance = variance;
                bestMatch = i;
            }
        }
        if (bestMatch >= 0) {
            return bestMatch;
        }
        throw NotFoundException.getInstance();
    }

    public static String expandUpcE(String upce) {
        char[] upceAsArray = new char[6];
        upce.getChars(1, 7, upceAsArray, 0);
        StringBuilder result = new StringBuilder(12);
        result.append(upce.charAt(0));
        char lastChar = upceAsArray[5];
        String infix = StringDecoder.decode("").intern();
        String otherInfix = StringDecoder.decode("").intern();
        switch (lastChar) {
            case '0':
            case '1':
            case '2':
                result.append(upceAsArray, 0, 2);
                result.append(lastChar);
                result.append(otherInfix);
                result.append(upceAsArray, 2, 3);
                break;
            case '3':
                result.append(upceAsArray, 0, 3);
                result.append(infix);
                result.append(upceAsArray, 3, 2);
                break;
            case '4':
                result.append(upceAsArray, 0, 4);
                result.append(infix);
                result.append(upceAsArray[4]);
                break;
            default:
                result.append(upceAsArray, 0, 5);
                result.append(otherInfix);
                result.append(lastChar);
                break;
        }
        if (upce.length() >= 8) {
            result.append(upce.charAt(7));
        }
        return result.toString();
    }

    @Override
    protected int decodeMiddle(BitArray row, int[] startRange, StringBuilder result) throws NotFoundException {
        this.counters[0] = 0;
        this.counters[1] = 0;
        this.counters[2] = 0;
        this.counters[3] = 0;
        int end = row.getSize();
        int rowOffset = startRange[1];
        float averageReading;
        float maxVariance = 0.0f;
        float minVariance = 10000.0f;

        int i = 0;
        int lgPatternFound = 0;
        while (i < 6 && rowOffset < end) {
            int bestMatch = decodeDigit(row, this.counters, rowOffset, Ean8Tables.DIGIT_PATTERNS);
            result.append((char) ((bestMatch % 10) + 48));
            int j = 0;
            float sum = 0.0f;
            while (true) {
                int[][] patterns = Ean8Tables.DIGIT_PATTERNS;
                if (j >= patterns[bestMatch].length) {
                    break;
                }
                sum += (float) patterns[bestMatch][j];
                j++;
            }
            averageReading = ((float) (this.counters[0] + this.counters[1] + this.counters[2] + this.counters[3])) / sum;
            if (averageReading > maxVariance) {
                maxVariance = averageReading;
            }
            if (averageReading < minVariance) {
                minVariance = averageReading;
            }
            int max = this.counters.length;
            for (int j2 = 0; j2 < max; j2++) {
                rowOffset += this.counters[j2];
            }
            if (bestMatch >= 10) {
                lgPatternFound |= 1 << (5 - i);
            }
            i++;
        }
        // Reject rows whose module width varies too much between digits
        if (maxVariance / minVariance > 2.89d) {
            throw NotFoundException.getInstance();
        }
        appendDigit(result, lgPatternFound);
        return rowOffset;
    }

    @Override
    BarcodeFormat getBarcodeFormat() {
        return BarcodeFormat.UPC_E;
    }

    @Override
    public boolean isValidStart(int start, int stop, BitArray row) {
        return row.isRangeUniform(stop, stop - start + stop, false, true);
    }

    @Override
    protected boolean checkExpanded(String s) throws NotFoundException {
        return super.checkExpanded(expandUpcE(s));
    }

    @Override
    boolean isPatternRatioValid(int[] start, int[] end) throws NotFoundException {
        double startPixelCount = (double) (start[1] - start[0]);
        double startAvg = startPixelCount / 3.0d;
        double oneCodeModule = (double) (end[1] - end[0]);
        double endAvg = oneCodeModule / 6.0d;
        double avg = (double) (start[1] - start[0] + (end[1] - end[0]));
        double avg2 = avg / 9.0d;
        double totalModule = (double) (end[1] - start[0]);
        return Math.abs((int) Math.round(totalModule / avg2) - 51) <= 10.200000000000001d && Math.abs(1.0d - (startAvg / endAvg)) < 0.2d;
    }

    @Override
    protected int[] findGuardPattern(BitArray row, int rowOffset) throws NotFoundException {
        return Ean8Tables.findPattern(row, rowOffset, true, GUARD_PATTERN);
    }
}
