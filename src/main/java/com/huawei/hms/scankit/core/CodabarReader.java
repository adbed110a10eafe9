/*
 * Decodes one Codabar symbol from a single image row held in a BitArray. decodeRow resets the
 * instance state, and fillCounters turns the row into alternating run widths. findStartPattern
 * then finds a start character from A to D with enough quiet space before it, and decodePattern
 * reads eight-run characters until a second start/stop character appears. validateCounters checks
 * every bar and space width against averages gathered from the whole symbol. decodeRow maps the
 * collected table indices through alphabet, requires start/stop letters at both ends, and returns
 * the text with the symbol's pixel span.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.DecodeHintType;
import com.huawei.hms.scankit.aiscan.common.DecodeSource;
import com.huawei.hms.scankit.aiscan.common.ResultPoint;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;

public final class CodabarReader extends OneDReader {

    /**
     * Runs parallel to codeTable: matchCode returns an index into codeTable, and alphabet holds
     * the character for that index.
     */
    public static final char[] alphabet = StringDecoder._se_v1("").intern().toCharArray();

    public static final int[] codeTable = {};

    private static final char[] startEndChars = {'A', 'B', 'C', 'D'};

    /**
     * Run widths in pixels, alternating white and black, starting with the white run at the row's
     * first unset bit. addCounter grows the array as needed.
     */
    private int[] counters = new int[80];

    /**
     * Number of entries in counters that are in use. matchCode and findStartPattern read only
     * these.
     */
    private int counterCount = 0;

    /**
     * Pixel x of the first unset bit. It is added to sums of run widths to turn counter indices
     * back into row coordinates.
     */
    private int startOffset;

    /**
     * Holds codeTable indices as chars during decoding. decodeRow replaces them in place with
     * alphabet letters.
     */
    private final StringBuilder result = new StringBuilder(20);

    /**
     * Linear search. A null array counts as not containing c.
     */
    public static boolean contains(char[] chars, char c) {
        if (chars != null) {
            for (char candidate : chars) {
                if (candidate == c) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * Appends one run width and doubles the array as soon as it is full, so the next call always
     * has a free slot. For example, 80 stored widths grow the array to 160.
     */
    private void addCounter(int width) throws com.huawei.hms.scankit.aiscan.common.DecodeFailedException {
        try {
            int[] array = this.counters;
            int count = this.counterCount;
            array[count] = width;
            int newCount = count + 1;
            this.counterCount = newCount;
            if (newCount >= array.length) {
                int[] grown = new int[newCount * 2];
                System.arraycopy(array, 0, grown, 0, newCount);
                this.counters = grown;
            }
        } catch (NumberFormatException e) {
            throw com.huawei.hms.scankit.aiscan.common.DecodeFailedException.getInstance();
        }
    }

    /**
     * Each character takes seven runs plus the gap after it, hence the step of eight. The loop
     * ends after a second start/stop character or when no runs are left. It returns the index of
     * the start character's first run and the index just past the gap after the last character.
     */
    private int[] decodePattern() throws com.huawei.hms.scankit.aiscan.common.DecodeFailedException {
        int startPattern = findStartPattern();
        this.result.setLength(0);
        int position = startPattern;
        do {
            int code = matchCode(position);
            if (code != -1) {
                this.result.append((char) code);
                position += 8;
                // stop once a start/end character closes the symbol
                if (this.result.length() > 1 && contains(startEndChars, alphabet[code])) {
                    break;
                }
            } else {
                throw com.huawei.hms.scankit.aiscan.common.DecodeFailedException.getInstance();
            }
        } while (position < this.counterCount);
        // position - 1 is the gap after the last character, and the loop below sums that
        // character's seven runs. If more runs follow in the row, the gap must be at least half
        // the character's width, e.g. 10 pixels for a 20-pixel character.
        int trailingWhitespace = this.counters[position - 1];
        int lastPatternSize = 0;
        for (int offset = -8; offset < -1; offset++) {
            lastPatternSize += this.counters[position + offset];
        }
        int count = this.counterCount;
        if (position < count && trailingWhitespace < lastPatternSize / 2) {
            throw com.huawei.hms.scankit.aiscan.common.DecodeFailedException.getInstance();
        }
        validateCounters(startPattern);
        return new int[] {startPattern, position};
    }

    /**
     * Tries only odd indices, which are the black runs because index 0 is the leading white run. A
     * start/stop match is accepted if it is the row's first bar, or if the white run before it is
     * at least half the character's width.
     */
    private int findStartPattern() throws com.huawei.hms.scankit.aiscan.common.DecodeFailedException {
        for (int i = 1; i < this.counterCount; i += 2) {
            int code = matchCode(i);
            if (code != -1 && contains(startEndChars, alphabet[code])) {
                int patternSize = 0;
                for (int j = i; j < i + 7; j++) {
                    patternSize += this.counters[j];
                }
                if (i == 1 || this.counters[i - 1] >= patternSize / 2) {
                    return i;
                }
            }
        }
        throw com.huawei.hms.scankit.aiscan.common.DecodeFailedException.getInstance();
    }

    /**
     * Reads seven runs from start and needs at least one more run after them, otherwise it returns
     * -1. The threshold is the average of the distinct widths rather than of all seven, so many
     * narrow runs do not pull it down. Each run above the threshold sets a bit, with the first run
     * as the highest bit. Example: widths 1,3,1,1,3,1,1 give distinct widths {1,3}, threshold 2
     * and pattern 0100100, which is then looked up in codeTable.
     */
    private int matchCode(int start) {
        int end = start + 7;
        int count = this.counterCount;
        if (end >= count) {
            return -1;
        }
        int index = 0;
        int[] widths = this.counters;
        HashSet distinctWidths = new HashSet();
        for (int i = start; i < end; i++) {
            distinctWidths.add(Integer.valueOf(widths[i]));
        }
        Iterator it = distinctWidths.iterator();
        int total = 0;
        while (it.hasNext()) {
            total += ((Integer) it.next()).intValue();
        }
        if (distinctWidths.size() > 0) {
            int threshold = total / distinctWidths.size();
            int pattern = 0;
            int mask = 128;
            for (int j = 0; j < 7; j++) {
                mask >>= 1;
                if (widths[start + j] > threshold) {
                    pattern |= mask;
                }
            }
            while (true) {
                int[] table = codeTable;
                if (index >= table.length) {
                    return -1;
                }
                if (table[index] == pattern) {
                    return index;
                }
                index++;
            }
        } else {
            return -1;
        }
    }

    /**
     * Sorts every run of the decoded characters into four groups, where index = (run is a space) +
     * 2 * (run is wide); bit 0 of the table pattern belongs to the seventh run. Narrow runs must
     * lie between 0 and the midpoint of the narrow and wide averages for their colour. Wide runs
     * must lie between that midpoint and (2 * sum + 1.5) / count. Example: narrow bars averaging 2
     * and wide bars averaging 6 allow narrow bars up to 4, and wide bars from 4 to 12 plus 1.5
     * divided by their count.
     */
    private void validateCounters(int start) throws com.huawei.hms.scankit.aiscan.common.DecodeFailedException {
        int[] sizes = {0, 0, 0, 0};
        int[] counts = {0, 0, 0, 0};
        int last = this.result.length() - 1;
        int position = start;
        for (int charIndex = 0; charIndex <= last; charIndex++) {
            int pattern = codeTable[this.result.charAt(charIndex)];
            for (int j = 6; j >= 0; j--) {
                int category = (j & 1) + ((pattern & 1) * 2);
                sizes[category] = sizes[category] + this.counters[position + j];
                counts[category] = counts[category] + 1;
                pattern >>= 1;
            }
            position += 8;
        }
        float[] maxes = new float[4];
        float[] mins = new float[4];
        for (int k = 0; k < 2; k++) {
            mins[k] = 0.0f;
            int wide = k + 2;
            mins[wide] = (((float) sizes[k] / counts[k]) + ((float) sizes[wide] / counts[wide])) / 2.0f;
            maxes[k] = mins[wide];
            maxes[wide] = ((sizes[wide] * 2.0f) + 1.5f) / counts[wide];
        }
        for (int charIndex = 0; charIndex <= last; charIndex++) {
            int pattern = codeTable[this.result.charAt(charIndex)];
            for (int j = 6; j >= 0; j--) {
                int category = (j & 1) + ((pattern & 1) * 2);
                float size = this.counters[start + j];
                if (size < mins[category] || size > maxes[category]) {
                    throw com.huawei.hms.scankit.aiscan.common.DecodeFailedException.getInstance();
                }
                pattern >>= 1;
            }
            start += 8;
        }
    }

    @Override
    public DecodeSource decodeRow(int rowNumber, BitArray row, Map<DecodeHintType, ?> hints)
            throws com.huawei.hms.scankit.aiscan.common.DecodeFailedException {
        // Clears counters before refilling, because the instance keeps its state between rows.
        Arrays.fill(this.counters, 0);
        fillCounters(row);
        int[] pattern = decodePattern();
        int startIndex = pattern[0];
        int endIndex = pattern[1];
        // Maps the collected indices to characters. The returned text keeps the start and stop
        // letters.
        for (int i = 0; i < this.result.length(); i++) {
            StringBuilder sb = this.result;
            char[] chars = alphabet;
            sb.setCharAt(i, chars[sb.charAt(i)]);
        }
        if (contains(startEndChars, this.result.charAt(0))) {
            StringBuilder decoded = this.result;
            if (!contains(startEndChars, decoded.charAt(decoded.length() - 1))) {
                throw com.huawei.hms.scankit.aiscan.common.DecodeFailedException.getInstance();
            }
            // At least four characters are required: start, stop and two between them.
            if (this.result.length() > 3) {
                // left is the x of the start character's first bar. The second loop adds runs only
                // up to endIndex - 2, stopping before the final gap, so the right point is the end
                // of the stop character's last bar.
                int runningPosition = this.startOffset;
                for (int i = 0; i < startIndex; i++) {
                    runningPosition += this.counters[i];
                }
                float left = runningPosition;
                while (startIndex < endIndex - 1) {
                    runningPosition += this.counters[startIndex];
                    startIndex++;
                }
                return new DecodeSource(this.result.toString(), null,
                        new ResultPoint[] {new ResultPoint(left, rowNumber), new ResultPoint(runningPosition, rowNumber)},
                        BarcodeFormat.CODABAR);
            }
            throw com.huawei.hms.scankit.aiscan.common.DecodeFailedException.getInstance();
        }
        throw com.huawei.hms.scankit.aiscan.common.DecodeFailedException.getInstance();
    }

    /**
     * Counts runs starting from the first unset bit, with expected as the colour that ends the
     * current run. A pixel of the other colour extends the run; a pixel of the expected colour
     * closes it and starts a new run of the other colour. A row with no unset bit fails.
     */
    private void fillCounters(BitArray row) throws com.huawei.hms.scankit.aiscan.common.DecodeFailedException {
        this.counterCount = 0;
        int position = row.nextUnset(0);
        this.startOffset = position;
        int end = row.getSize();
        if (position < end) {
            boolean expected = true;
            int count = 0;
            while (position < end) {
                if (row.getBit(position) != expected) {
                    count++;
                } else {
                    addCounter(count);
                    count = 1;
                    expected = !expected;
                }
                position++;
            }
            addCounter(count);
            return;
        }
        throw com.huawei.hms.scankit.aiscan.common.DecodeFailedException.getInstance();
    }
}
