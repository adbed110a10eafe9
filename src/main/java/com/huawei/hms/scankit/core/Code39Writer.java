/*
 * Encodes a string as a Code 39 pattern of boolean modules. encode(contents) makes two passes: the
 * first validates each character and sums its nine widths to size the array. The second writes the
 * start pattern, then each character's pattern followed by a one-module gap, then the closing
 * pattern. fillWidths turns a 9-bit pattern into narrow (1) and wide (2) widths. The five-argument
 * encode only checks the format and delegates to OneDimensionalWriter.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

/**
 * 每个输入字符编码为由9个宽度组成的模式。
 */
public final class Code39Writer extends OneDimensionalWriter {

    /**
     * Reads bits from bit 8 down to bit 0: a set bit gives 2 and a clear bit gives 1. Example: 148
     * is 010010100, giving 1,2,1,1,2,1,2,1,1, a sum of 12.
     */
    private static void fillWidths(int pattern, int[] widths) {
        for (int i = 0; i < 9; i++) {
            widths[i] = (1 << 8 - i & pattern) == 0 ? 1 : 2;
        }
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
        Map<EncodeHintType, ?> hints) throws WriterException {
        if (format != BarcodeFormat.CODE_39) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encode(String contents) {
        int length = contents.length();
        // Inputs longer than 80 characters are rejected before any work is done.
        if (length > 80) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + length);
        }
        // 9个宽度
        int[] widths = new int[9];
        // 24 covers the start and end patterns (12 each), and length + 1 covers the gap after the
        // start and after each character. For one character whose widths sum to 12, the total is
        // 26 + 12 = 38.
        int IDX_1 = 25 + length;
        for (int i = 0; i < length; i++) {
            // The character's position in the lookup string selects its entry in
            // Code39Reader.CHAR_ENCODINGS, so the two must stay aligned.
            int indexInString = StringDecoder._se_v1("").intern().indexOf(contents.charAt(i));
            if (indexInString < 0) {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
            }
            fillWidths(Code39Reader.CHAR_ENCODINGS[indexInString], widths);
            for (int j = 0; j < 9; j++) {
                IDX_1 += widths[j];
            }
        }
        boolean[] currentPosition = new boolean[IDX_1];

        fillWidths(148, widths);
        int IDX_3 = 0;
        // appendPattern returns the number of modules written, which advances the write position
        // IDX_3.
        IDX_1 = OneDimensionalWriter.appendPattern(currentPosition, IDX_3, widths, true);
        IDX_3 += IDX_1;

        IDX_1 = OneDimensionalWriter.appendPattern(currentPosition, IDX_3, new int[] {1}, false);
        IDX_3 += IDX_1;
        // 逐个字符编码
        for (int i = 0; i < length; i++) {
            // No negative check is needed here because the first pass already threw on unknown
            // characters.
            int indexInString = StringDecoder._se_v1("").intern().indexOf(contents.charAt(i));
            fillWidths(Code39Reader.CHAR_ENCODINGS[indexInString], widths);
            IDX_1 = OneDimensionalWriter.appendPattern(currentPosition, IDX_3, widths, true);
            IDX_3 += IDX_1;
            IDX_1 = OneDimensionalWriter.appendPattern(currentPosition, IDX_3, new int[] {1}, false);
            IDX_3 += IDX_1;
        }

        // 结束条码
        fillWidths(148, widths);
        // The return value is unused because this pattern ends exactly at the array's end.
        OneDimensionalWriter.appendPattern(currentPosition, IDX_3, widths, true);

        return currentPosition;
    }

}
