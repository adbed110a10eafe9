/*
 * Decodes one row of a UPC/EAN symbol. decodeRow finds a start guard with a quiet zone, then lets
 * the subclass's decodeMiddle append digits and report where the end guard search starts. It then
 * finds the end guard and checks its quiet zone, the guard ratio and the check digit. findPattern
 * is the run-length matcher behind the guard searches, and the static tables hold the bar widths
 * digits are matched against.
 */
package com.huawei.hms.scankit.core;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ChecksumException;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DecodeSource;
import com.huawei.hms.scankit.aiscan.common.NotFoundException;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;

import java.util.Map;

/**
 * Tables, check digit and row decoding shared by the UPC/EAN codes; each table also stands under a second name.
 */
public abstract class Ean8Tables extends OneDReader {
    static final int[] START_END_PATTERN = {1, 1, 1};
    /**
     * The aliases share the same arrays, so a change through one name shows under the other.
     */
    static final int[] GUARD_PATTERN = START_END_PATTERN;
    static final int[] MIDDLE_PATTERN = {1, 1, 1, 1, 1};
    static final int[][] L_PATTERNS = {
        {3, 2, 1, 1}, {2, 2, 2, 1}, {2, 1, 2, 2}, {1, 4, 1, 1}, {1, 1, 3, 2},
        {1, 2, 3, 1}, {1, 1, 1, 4}, {1, 3, 1, 2}, {1, 2, 1, 3}, {3, 1, 1, 2}
    };
    static final int[][] RIGHT_PATTERNS = L_PATTERNS;
    // L patterns, then the G patterns (the L patterns reversed) at digit + 10
    static final int[][] DIGIT_PATTERNS = new int[20][];
    static final int[][] LEFT_PATTERNS = DIGIT_PATTERNS;

    static {
        for (int i = 0; i < 10; i++) {
            DIGIT_PATTERNS[i] = L_PATTERNS[i];
            int[] reversed = new int[4];
            for (int j = 0; j < 4; j++) {
                reversed[j] = L_PATTERNS[i][3 - j];
            }
            // Digit 0: L {3, 2, 1, 1} stays at index 0, and its reverse {1, 1, 2, 3} goes to index
            // 10.
            DIGIT_PATTERNS[i + 10] = reversed;
        }
    }

    // Check digit of the digits given (weights 3 and 1 from the right).
    static int computeChecksum(CharSequence s) throws ChecksumException {
        int length = s.length();
        int sum = 0;
        // For 9638507 the 3-weighted digits 7, 5, 3, 9 sum to 72 and the others 0, 8, 6 to 14;
        // (1000 - 86) % 10 = 4.
        for (int i = length - 1; i >= 0; i -= 2) {
            sum += digitAt(s, i) * 3;
        }
        for (int i = length - 2; i >= 0; i -= 2) {
            sum += digitAt(s, i);
        }
        return (1000 - sum) % 10;
    }

    private static int digitAt(CharSequence s, int i) throws ChecksumException {
        // A char outside 0-9 gives a value outside 0..9 and throws ChecksumException instead of
        // entering the sum.
        int digit = s.charAt(i) - '0';
        if (digit < 0 || digit > 9) {
            throw ChecksumException.getInstance();
        }
        return digit;
    }

    static boolean checkChecksum(CharSequence s) throws ChecksumException {
        int length = s.length();
        if (length == 0) {
            return false;
        }
        // The last char is the check digit, compared with the digit computed from the rest:
        // 96385074 passes.
        return computeChecksum(s.subSequence(0, length - 1)) == digitAt(s, length - 1);
    }

    static boolean hasValidCheckDigit(CharSequence s) throws ChecksumException {
        return checkChecksum(s);
    }

    // Finds the pattern from rowOffset on; returns its start and end.
    static int[] findPattern(BitArray row, int rowOffset, boolean whiteFirst, int[] pattern)
            throws NotFoundException {
        int width = row.getSize();
        // Skips to the first pixel of the colour the pattern starts with; run counting starts from
        // there.
        rowOffset = whiteFirst ? row.nextUnset(rowOffset) : row.nextSet(rowOffset);
        int patternLength = pattern.length;
        int[] counters = new int[patternLength];
        int counterPosition = 0;
        int patternStart = rowOffset;
        boolean isWhite = whiteFirst;
        for (int x = rowOffset; x < width; x++) {
            // A pixel of the current run's colour extends it. A colour change either closes a run
            // or, once all runs are filled, tests the whole window.
            if (row.getBit(x) != isWhite) {
                counters[counterPosition]++;
            } else {
                if (counterPosition == patternLength - 1) {
                    if (patternMatchVariance(counters, pattern, 0.7f) < 0.48f) {
                        return new int[] {patternStart, x};
                    }
                    // No match: drop the first bar and space and shift the other runs down. The
                    // window slides by two runs and keeps its starting colour.
                    patternStart += counters[0] + counters[1];
                    System.arraycopy(counters, 2, counters, 0, counterPosition - 1);
                    counters[counterPosition - 1] = 0;
                    counters[counterPosition] = 0;
                    counterPosition--;
                } else {
                    counterPosition++;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
        }
        // A pattern whose last run reaches the row end is never tested, since testing happens only
        // at a colour change.
        throw NotFoundException.getInstance();
    }

    // Start guard with a quiet zone before it at least as wide as the guard.
    private static int[] findStartGuard(BitArray row) throws NotFoundException {
        int nextStart = 0;
        while (true) {
            int[] range = findPattern(row, nextStart, false, START_END_PATTERN);
            // The quiet zone is as wide as the guard itself: guard [10, 13] has isRangeUniform
            // check [7, 10).
            int quietStart = range[0] - (range[1] - range[0]);
            if (quietStart >= 0 && row.isRangeUniform(quietStart, range[0], false, true)) {
                return range;
            }
            // The search resumes after this guard; the loop ends only by returning or by
            // findPattern throwing.
            nextStart = range[1];
        }
    }

    @Override
    public DecodeSource decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints)
            throws NotFoundException {
        int[] startRange = findStartGuard(row);
        StringBuilder result = new StringBuilder(20);
        int endStart = decodeMiddle(row, startRange, result);
        int[] endRange = findGuardPattern(row, endStart);
        int quietEnd = endRange[1] + (endRange[1] - endRange[0]);
        // The end quiet zone must lie inside the row and pass isValidStart, and the guards must
        // pass isPatternRatioValid, which subclasses may override.
        if (quietEnd >= row.getSize() || !isValidStart(endRange[0], endRange[1], row)
                || !isPatternRatioValid(startRange, endRange)) {
            throw NotFoundException.getInstance();
        }
        String text = result.toString();
        if (text.length() < 8 || !checkExpanded(text)) {
            throw NotFoundException.getInstance();
        }
        // The result points are the guard centres on this row: guard [10, 13] gives 11.5.
        float left = (startRange[1] + startRange[0]) / 2.0f;
        float right = (endRange[1] + endRange[0]) / 2.0f;
        return new DecodeSource(text, null,
                new ResultPoint[] {new ResultPoint(left, rowNumber), new ResultPoint(right, rowNumber)},
                getBarcodeFormat());
    }

    protected abstract int decodeMiddle(BitArray row, int[] startRange, StringBuilder result)
            throws NotFoundException;

    abstract BarcodeFormat getBarcodeFormat();

    // Quiet zone after the end guard [start, stop), as wide as the guard.
    public boolean isValidStart(int start, int stop, BitArray row) {
        return row.isRangeUniform(stop, stop + (stop - start), false, true);
    }

    protected boolean checkExpanded(String s) throws NotFoundException {
        try {
            return checkChecksum(s);
        } catch (ChecksumException e) {
            throw NotFoundException.getInstance();
        }
    }

    boolean isPatternRatioValid(int[] start, int[] end) throws NotFoundException {
        return true;
    }

    protected int[] findGuardPattern(BitArray row, int rowOffset) throws NotFoundException {
        return findPattern(row, rowOffset, false, START_END_PATTERN);
    }
}
