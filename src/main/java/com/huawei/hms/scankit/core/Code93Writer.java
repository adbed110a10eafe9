/*
 * Turns a string of at most 80 characters into a row of bar modules, nine per symbol, written in
 * this order: a start symbol from table entry 47, one symbol per character found by its index in
 * the alphabet string, two modulo-47 check symbols, the same entry-47 symbol again, and one
 * closing module. The matrix overload accepts only one format and hands everything else to the
 * superclass. The helpers share a single nine-entry scratch array that each symbol overwrites
 * before it is copied out.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public class Code93Writer extends OneDimensionalWriter {

    // Weighted sum of alphabet positions from the right, weights cycling 1..maxWeight, modulo 47
    private static int computeCheckIndex(String contents, int maxWeight) {
        // Example: for two characters with alphabet indices a then b, the total is b*1 + a*2; with
        // maxWeight 15, the sixteenth character from the right goes back to weight 1.
        int weight = 1;
        int index = contents.length() - 1;

        int total;
        for(total = 0; index >= 0; --index) {
            char c = contents.charAt(index);
            total += StringDecoder._se_v1("").intern().indexOf(c) * weight;
            ++weight;
            if(weight > maxWeight) {
                weight = 1;
            }
        }

        return total % 47;
    }

    private static int appendPattern(boolean[] target, int pos, int[] pattern) {
        int count = pattern.length;

        // pos advances together with i, so the pattern entries land in consecutive cells starting
        // at pos.
        for(int i = 0; i < count; ++pos) {
            int bit = pattern[i];
            target[pos] = bit != 0;
            ++i;
        }

        // Reports 9 modules whatever the pattern length; every caller passes a nine-entry array.
        return 9;
    }

    // Expands the lowest 9 bits of value into pattern, most significant bit first
    private static void toBitPattern(int value, int[] pattern) {
        for(int i = 0; i < 8 + 1; ++i) {
            int bit;

            // i = 0 tests bit 8 and i = 8 tests bit 0, so a value of 256 gives a 1 followed by
            // eight 0s.
            if((value & 1 << 8 - i) == 0) {
                bit = 0;
            } else {
                bit = 1;
            }

            pattern[i] = bit;
        }

    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        // Any other format is rejected before any encoding is done.
        if(format != BarcodeFormat.d) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        } else {
            return super.encode(contents, format, width, height, hints);
        }
    }

    @Override
    public boolean[] encode(String contents) {
        int length = contents.length();
        if(length > 80) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + length);
        } else {
            int[] pattern = new int[9];
            // Room for the start symbol, each character, two check symbols and the stop symbol at
            // 9 modules each, plus one closing module; three characters need 9*7+1 = 64.
            int size = 9 * (contents.length() + 2 + 2) + 1;
            toBitPattern(ub.b[47], pattern);
            boolean[] result = new boolean[size];
            int pos = appendPattern(result, 0, pattern);
            String alphabet = StringDecoder._se_v1("").intern();

            int index;
            int width;
            int i;
            for(i = 0; i < length; pos += width) {
                index = alphabet.indexOf(contents.charAt(i));
                // A character missing from the alphabet aborts the whole encode.
                if(index < 0) {
                    throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
                }

                toBitPattern(ub.b[index], pattern);
                width = appendPattern(result, pos, pattern);
                ++i;
            }

            // Two check characters: the second one also covers the first
            int firstCheck = computeCheckIndex(contents, 20);
            toBitPattern(ub.b[firstCheck], pattern);
            pos += appendPattern(result, pos, pattern);
            // The second check symbol is computed over the contents with the first check character
            // appended, using weights up to 15.
            int secondCheck = computeCheckIndex(contents + alphabet.charAt(firstCheck), 15);
            toBitPattern(ub.b[secondCheck], pattern);
            pos += appendPattern(result, pos, pattern);
            toBitPattern(ub.b[47], pattern);
            width = appendPattern(result, pos, pattern);
            // Sets the extra last module counted by the +1 in size.
            result[pos + width] = true;
            return result;
        }
    }
}
