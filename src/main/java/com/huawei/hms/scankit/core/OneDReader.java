/*
 * Provides the base of row decoders plus two helpers that subclasses use to match bar patterns.
 * recordPattern measures the widths of consecutive alternating runs in a BitArray row.
 * patternMatchVariance scores those widths against an expected pattern of relative widths. A
 * caller typically records counters first and then compares them, rejecting candidates whose score
 * is infinite.
 */
package com.huawei.hms.scankit.core;

import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DecodeSource;
import com.huawei.hms.scankit.aiscan.common.NotFoundException;
import com.huawei.hms.scankit.aiscan.common.ScanException;

import java.util.Arrays;
import java.util.Map;

/**
 * Base of the readers that decode one row of a linear symbol.
 */
public abstract class OneDReader {
    public abstract DecodeSource decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints)
            throws ScanException;

    // Counts the widths of the next counters.length runs of alternating colour from start on.
    static void recordPattern(BitArray row, int start, int[] counters) throws NotFoundException {
        int numCounters = counters.length;
        Arrays.fill(counters, 0);
        int end = row.getSize();
        if (start >= end) {
            throw NotFoundException.getInstance();
        }
        // The loop counts pixels that match the colour of the first bit, so the first counter
        // measures the run at start, whatever its colour.
        boolean isWhite = !row.getBit(start);
        int counterPosition = 0;
        int i = start;
        while (i < end) {
            if (row.getBit(i) != isWhite) {
                counters[counterPosition]++;
            } else {
                if (++counterPosition == numCounters) {
                    break;
                }
                counters[counterPosition] = 1;
                isWhite = !isWhite;
            }
            i++;
        }
        // A row that ends during the last run is accepted. For example, bits 1,1,0,1 from start 0
        // with three counters give [2,1,1], and i reaches the end on the last counter.
        if (!(counterPosition == numCounters || (counterPosition == numCounters - 1 && i == end))) {
            throw NotFoundException.getInstance();
        }
    }

    // How far the run widths are from the pattern, relative to the total; +infinity past a limit.
    static float patternMatchVariance(int[] counters, int[] pattern, float maxIndividualVariance) {
        // The pattern must be at least counters.length long, because both arrays are indexed
        // together.
        int total = 0;
        int patternLength = 0;
        for (int i = 0; i < counters.length; i++) {
            total += counters[i];
            patternLength += pattern[i];
        }
        // A total below the pattern length would give a unit width below one pixel, so it is
        // rejected outright.
        if (total < patternLength) {
            return Float.POSITIVE_INFINITY;
        }
        float unitBarWidth = (float) total / patternLength;
        // The per-run limit is scaled to pixels. For example, counters [3,1,6] against pattern
        // [1,1,3] give unit 2 and deviations 1, 1, 0; with limit 0.7 the pixel limit is 1.4, so
        // the result is 2/10 = 0.2.
        maxIndividualVariance *= unitBarWidth;
        float totalVariance = 0.0f;
        for (int x = 0; x < counters.length; x++) {
            float scaledPattern = pattern[x] * unitBarWidth;
            float variance = Math.abs(counters[x] - scaledPattern);
            if (variance > maxIndividualVariance) {
                return Float.POSITIVE_INFINITY;
            }
            totalVariance += variance;
        }
        return totalVariance / total;
    }
}
