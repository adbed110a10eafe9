/*
 * Encodes an even-length digit string as an interleaved barcode: a start guard, then one ten-width
 * pattern per digit pair built from PatternTable.digitPatterns, then an end guard. appendPattern
 * writes each of these into one boolean module array. The Map-taking encode only checks the format
 * and hands the work to the parent writer.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class ItfWriter extends OneDimensionalWriter {

    private static final int[] START_PATTERN = {1, 1, 1, 1};
    private static final int[] END_PATTERN = {3, 1, 1};

    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height,
                            Map<EncodeHintType, ?> map) throws WriterException {
        if (barcodeFormat == BarcodeFormat.ITF) {
            return super.encode(contents, barcodeFormat, width, height, map);
        }
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + barcodeFormat);
    }

    @Override
    public boolean[] encode(String contents) {
        int length = contents.length();
        if (length % 2 != 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else if (length <= 80) {
            // Sized as 9 modules per digit plus 9 for the 4-wide start and 5-wide end guards. For
            // "12" that is 2*9+9 = 27, and an empty string gets 9, holding only the guards.
            boolean[] result = new boolean[(length * 9) + 9];
            int position = OneDimensionalWriter.appendPattern(result,
                    0,
                    START_PATTERN,
                    true);
            // Digits are encoded in pairs, interleaving bars of the first with spaces of the second
            for (int i = 0; i < length; i += 2) {
                // Each character must be a decimal digit, because Character.digit returns -1
                // otherwise and the table lookup then throws.
                int digit = Character.digit(contents.charAt(i),
                        10);
                int digit2 = Character.digit(contents.charAt(i + 1),
                        10);
                int[] pattern = new int[10];
                for (int j = 0; j < 5; j++) {
                    int[][] digitPatterns = PatternTable.digitPatterns;
                    // Even slots take widths from the first digit and odd slots from the second.
                    // For the pair 3,7 the pattern is p3[0], p7[0], p3[1], p7[1] and so on up to
                    // index 9.
                    pattern[j * 2] = digitPatterns[digit][j];
                    pattern[(j * 2) + 1] = digitPatterns[digit2][j];
                }
                // appendPattern returns the width it wrote, which moves the write position past
                // this pair for the next one.
                position += OneDimensionalWriter.appendPattern(result,
                        position,
                        pattern,
                        true);
            }
            OneDimensionalWriter.appendPattern(result,
                    position,
                    END_PATTERN,
                    true);
            return result;
        } else {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + length);
        }
    }
}
