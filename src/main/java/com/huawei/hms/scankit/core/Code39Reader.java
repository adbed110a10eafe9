package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeException;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DecodeSource;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;

import java.util.Arrays;
import java.util.Map;

/**
 * This class can decode CODE_39 format barcodes.
 */
public final class Code39Reader extends OneDReader {

    // Bar patterns of the characters, in the order of the alphabet string
    public static final int[] CHAR_ENCODINGS = {};

    private final boolean usingChecksum;
    private final boolean extendedMode;
    private final int[] counters;
    private final StringBuilder decodedBuffer;

    /**
     * Decode Code39 extended mode characters
     *
     * @param firstChar
     * @param lastChar
     * @return char
     */
    private static char decodeExtendedChar(char firstChar, char lastChar) throws DecodeException {
        char decodeChar;
        switch (firstChar) {
            case '+':
                // +A to +Z map to a to z
                if (lastChar >= 'A' && lastChar <= 'Z') {
                    decodeChar = (char) (lastChar + 32);
                } else {
                    throw DecodeException.getInstance();
                }
                break;
            case '$':
                // $A to $Z map to control codes SH to SB
                if (lastChar >= 'A' && lastChar <= 'Z') {
                    decodeChar = (char) (lastChar - 64);
                } else {
                    throw DecodeException.getInstance();
                }
                break;
            case '%':
                // %A to %E map to control codes ESC to US
                if (lastChar >= 'A' && lastChar <= 'E') {
                    decodeChar = (char) (lastChar - 38);
                } else if (lastChar >= 'F' && lastChar <= 'J') {
                    decodeChar = (char) (lastChar - 11);
                } else if (lastChar >= 'K' && lastChar <= 'O') {
                    decodeChar = (char) (lastChar + 16);
                } else if (lastChar >= 'P' && lastChar <= 'T') {
                    decodeChar = (char) (lastChar + 43);
                } else if (lastChar == 'U') {
                    decodeChar = (char) 0;
                } else if (lastChar == 'V') {
                    decodeChar = (char) '@';
                } else if (lastChar == 'W') {
                    decodeChar = (char) '`';
                } else if (lastChar == 'X' || lastChar == 'Y' || lastChar == 'Z') {
                    decodeChar = (char) 127;
                } else {
                    throw DecodeException.getInstance();
                }
                break;
            case '/':
                // /A to /O map to ! to / and /Z maps to :
                if (lastChar >= 'A' && lastChar <= 'O') {
                    decodeChar = (char) (lastChar - 32);
                } else if (lastChar == 'Z') {
                    decodeChar = (char) ':';
                } else {
                    throw DecodeException.getInstance();
                }
                break;
            default:
                decodeChar = '\0';
        }
        return decodeChar;
    }

    /**
     * Creates a reader that assumes all encoded data is data, and does not treat the final
     * character as a check digit. It will not decode "extended Code 39" sequences.
     */
    public Code39Reader() {
        this(false);
    }

    /**
     * Convenience method for {@link #Code39Reader(boolean,boolean)} that always assumes
     * the special extended mode is not being used.
     *
     * @param usingCheckDigit if true, treat the last data character as a check digit, not
     *                        data, and verify that the checksum passes.
     */
    public Code39Reader(boolean usingCheckDigit) {
        this(usingCheckDigit, false);
    }

    /**
     * Creates a reader that can be configured to check the last character as a check digit.
     * It will also optionally attempt to decode "extended Code 39" sequences that are used to
     * encode the full ASCII character set.
     *
     * @param usingCheckDigit    if true, treat the last data character as a check digit, not
     *                           data, and verify that the checksum passes.
     * @param extendedCodeSource if true, perform full ASCII code 39 mode parse.
     */
    public Code39Reader(boolean usingCheckDigit, boolean extendedCodeSource) {

        usingChecksum = usingCheckDigit;
        extendedMode = extendedCodeSource;
        decodedBuffer = new StringBuilder(20);
        counters = new int[9];
    }

    /**
     * decodeRow
     *
     * @param rowNumber
     * @param row
     * @param hints
     * @return DecodeSource
     */
    @Override
    public DecodeSource decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints)
        throws DecodeException {

        int[] theCounters = counters;
        Arrays.fill(theCounters, 0);

        StringBuilder result = decodedBuffer;
        result.setLength(0);

        int[] start = findGuardPattern(row, theCounters);
        int nextStart = row.nextSet(start[1]);
        int end = row.getSize();

        // Read off characters
        char decodedChar;
        int lastStart;
        do {
            recordPattern(row, nextStart, theCounters);
            int pattern = decodeNarrowPattern(theCounters);
            if (pattern < 0) {
                throw DecodeException.getInstance();
            }
            decodedChar = lookupChar(pattern);

            result.append(decodedChar);

            lastStart = nextStart;

            for (int value : theCounters) {
                nextStart += value;
            }

            nextStart = row.nextSet(nextStart);
        } while (decodedChar != '*');
        result.setLength(result.length() - 1); // remove asterisk

        int lastPatternSize = 0;
        for (int counter : theCounters) {
            lastPatternSize += counter;
        }

        // Unless the row ends, require whitespace after the stop pattern of at least a fifth of its width
        if (nextStart != end && (nextStart - lastStart - lastPatternSize) * 5 < lastPatternSize) {
            throw DecodeException.getInstance();
        }

        return buildResult(result, start, lastStart, lastPatternSize, rowNumber);
    }

    private static int[] findGuardPattern(BitArray row, int[] counters) throws DecodeException {
        int width = counters.length;
        boolean isWhite = false;
        int rowOffset = row.getSize();
        int counterPosition = 0;
        int patternStart = row.nextSet(0);

        for (int i = patternStart; i < rowOffset; i++) {
            if (row.getBit(i) != isWhite) {
                if (counterPosition >= 0 && counterPosition < counters.length) {
                    counters[counterPosition]++;
                } else {
                    throw DecodeException.getInstance();
                }
            } else {
                if (counterPosition == width - 1) {
                    int pattern = decodeNarrowPattern(counters);
                    if (pattern == 148 && row.isRangeUniform(Math.max(0, patternStart - (i - patternStart) / 5), patternStart, false, true)) {
                        // Look for whitespace before the start pattern, >= 20% of its width;
                        // the range is cut off at the start of the row.
                        return new int[] {patternStart, i};
                    }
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
        throw DecodeException.getInstance();
    }

    private static boolean hasExcessiveRatio(int[] pattern) {
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (int counter : pattern) {
            if (counter < min) {
                min = counter;
            }
            if (counter > max) {
                max = counter;
            }
        }
        return max / min > 6;
    }

    private static int decodeNarrowPattern(int[] counters) {
        int length = counters.length;
        if (hasExcessiveRatio(counters)) {
            return -1;
        }

        int smallestCounter = 0;
        while (true) {
            int smallest = Integer.MAX_VALUE;
            for (int counter : counters) {
                if (counter < smallest && counter > smallestCounter) {
                    smallest = counter;
                }
            }
            int numWideBars = 0;
            int value = 0;
            int bits = 0;

            for (int i = 0; i < length; i++) {
                int counter = counters[i];
                if (counter > smallest) {
                    bits |= 1 << length - 1 - i;
                    numWideBars++;
                    value += counter;
                }
            }

            if (numWideBars == 3) {
                for (int i = 0; i < length && numWideBars > 0; i++) {
                    int counter = counters[i];
                    if (counter > smallest) {
                        numWideBars--;
                        if (counter * 2 >= value) {
                            return -1;
                        }
                    }
                }
                return bits;
            }
            if (numWideBars > 3) {
                smallestCounter = smallest;
            } else {
                return -1;
            }
        }

    }

    private static char lookupChar(int pattern) throws DecodeException {
        for (int i = 0; i < CHAR_ENCODINGS.length; i++) {
            if (CHAR_ENCODINGS[i] == pattern) {
                return StringDecoder.decode("").intern().charAt(i);
            }
        }

        if (pattern == 0x94) {
            return '*';
        }
        throw DecodeException.getInstance();
    }

    private DecodeSource buildResult(StringBuilder result, int[] start, int newStart, int totalInterval, int rowNumber)
        throws DecodeException {

        if (usingChecksum) {
            int max = result.length() - 1;

            int total = 0;
            for (int i = 0; i < max; i++) {
                total += StringDecoder.decode("").intern().indexOf(decodedBuffer.charAt(i));
            }
            int checkValue = total % 43;
            char checkDigit = result.charAt(max);
            final char checkChar = StringDecoder.decode("").intern().charAt(checkValue);
            if (checkDigit != checkChar) {
                throw DecodeException.getInstance();
            }
            // Remove the check character
            result.setLength(max);
        }

        if (result.length() == 0) {
            // false positive
            throw DecodeException.getInstance();
        }

        String resultString;
        if (extendedMode) {
            resultString = decodeFullAscii(result);
        } else {
            resultString = result.toString();
        }

        float left = (float) start[0];
        float right = newStart + totalInterval;
        float y = rowNumber;

        return new DecodeSource(resultString, null, new ResultPoint[] {
            new ResultPoint(left, y), new ResultPoint(right, y)}, BarcodeFormat.CODE_39);
    }

    private static String decodeFullAscii(CharSequence encoded) throws DecodeException {
        int length = encoded.length();
        StringBuilder decoded = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            char c = encoded.charAt(i);
            if (c == '+' || c == '$' || c == '%' || c == '/') {
                if (++i >= length) {
                    throw DecodeException.getInstance();
                }
                char next = encoded.charAt(i);
                decoded.append(decodeExtendedChar(c, next));
            } else {
                decoded.append(c);
            }
        }

        return decoded.toString();
    }

}
