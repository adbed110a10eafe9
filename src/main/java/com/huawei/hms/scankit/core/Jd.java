/*
 * Turns a string into a full codeword string by choosing among six encoding modes as it goes. The
 * main a(String, ...) runs per-mode encoders over a shared EncoderContext, and an encoder hands
 * control to another mode through the context's last-mode value. The lookahead a(CharSequence,
 * int, int) estimates what the remaining characters would cost in each mode, using the
 * character-class tests b to i, and picks the cheapest. The helpers a(float[], ...) and a(byte[])
 * round those costs and count ties. Once all input is consumed, the output is closed with an
 * unlatch codeword when needed and padded to the data capacity.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Arrays;

public final class Jd {
    // Pseudo-random pad codeword for the given position.
    private static char a(char c, int n) {
        // Position n is 1-based. For example, n = 2 adds 2*149 % 253 + 1 = 46, so 0x81 (129)
        // becomes 175; any sum above 254 wraps by subtracting 254.
        c+=(n * 149 % 253 + 1);
        return (char) (c>254?c-254 :c);
    }

    /**
     * Counts the consecutive ASCII digits that start at startIndex. It returns 0 when startIndex
     * is at or past the end or the first character is not a digit; for example, "12a" from index 0
     * gives 2.
     */
    public static int a(CharSequence sequence, int startIndex) {
        int count = 0;
        int length = sequence.length();
        int index = startIndex;
        if (index < length) {
            char digit = sequence.charAt(index);
            while (b(digit) && index < length) {
                count++;
                index++;
                if (index < length) {
                    digit = sequence.charAt(index);
                }
            }
        }
        return count;
    }

    // Chooses the cheapest encoding mode for the characters from startPos on.
    static int a(CharSequence sequence, int startPos, int currentMode) {
        if (startPos < sequence.length()) {
            float[] charCounts;
            // Starting costs: from mode 0, every other mode costs one extra unit (1.25 for mode
            // 5). From any other mode, every mode carries a switch cost of at least 1, except the
            // current mode, which starts at 0.
            if (currentMode == 0) {
                charCounts = new float[]{0.0f, 1.0f, 1.0f, 1.0f, 1.0f, 1.25f};
            } else {
                charCounts = new float[]{1.0f, 2.0f, 2.0f, 2.0f, 2.0f, 2.25f};
                charCounts[currentMode] = 0.0f;
            }
            int charsProcessed = 0;
            while (true) {
                int readChars = startPos + charsProcessed;
                // All characters were read without an earlier decision, so the final rounded costs
                // decide. Mode 0 wins whenever it reaches the minimum; otherwise a uniquely
                // cheapest mode 5, 4, 2 or 3 wins, checked in that order, and mode 1 is the
                // fallback.
                if (readChars == sequence.length()) {
                    byte[] modeCounts = new byte[6];
                    int[] roundedCounts = new int[6];
                    int minCount = a(charCounts, roundedCounts, Integer.MAX_VALUE, modeCounts);
                    int totalMinModesCount = a(modeCounts);
                    try {
                        int mode;
                        if (com.huawei.hms.scankit.util.BitmapScaler.isInBounds(roundedCounts, 0) && roundedCounts[0] == minCount) {
                            mode = 0;
                        } else if (totalMinModesCount == 1 && com.huawei.hms.scankit.util.BitmapScaler.isValidByteIndex(modeCounts, 5) && modeCounts[5] > (byte) 0) {
                            mode = 5;
                        } else if (totalMinModesCount == 1 && com.huawei.hms.scankit.util.BitmapScaler.isValidByteIndex(modeCounts, 4) && modeCounts[4] > (byte) 0) {
                            mode = 4;
                        } else if (totalMinModesCount == 1 && com.huawei.hms.scankit.util.BitmapScaler.isValidByteIndex(modeCounts, 2) && modeCounts[2] > (byte) 0) {
                            mode = 2;
                        } else if (totalMinModesCount == 1 && com.huawei.hms.scankit.util.BitmapScaler.isValidByteIndex(modeCounts, 3) && modeCounts[3] > (byte) 0) {
                            mode = 3;
                        } else {
                            return 1;
                        }
                        return mode;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        throw e;
                    }
                }
                char c = sequence.charAt(readChars);
                charsProcessed++;
                if (b(c)) {
                    // Digits cost half a unit in mode 0, so two digits make one unit.
                    charCounts[0] = charCounts[0] + 0.5f;
                } else if (c(c)) {
                    // Other characters first round up any pending half digit. After one digit
                    // (0.5), a letter makes the cost ceil(0.5) + 1 = 2, while characters from 0x80
                    // to 0xFF add 2 instead of 1.
                    charCounts[0] = (float) Math.ceil((double) charCounts[0]);
                    charCounts[0] = charCounts[0] + 2.0f;
                } else {
                    charCounts[0] = (float) Math.ceil((double) charCounts[0]);
                    charCounts[0] = charCounts[0] + 1.0f;
                }
                if (1 < charCounts.length) {
                    // Modes 1 to 4 charge 2/3 (3/4 for mode 4) for a character in their own set,
                    // tested by d, f, g and e. They charge more for other characters and the most
                    // for 0x80 to 0xFF.
                    if (d(c)) {
                        charCounts[1] = charCounts[1] + 0.6666667f;
                    } else if (c(c)) {
                        charCounts[1] = charCounts[1] + 2.6666667f;
                    } else {
                        charCounts[1] = charCounts[1] + 1.3333334f;
                    }
                }
                if (2 < charCounts.length) {
                    if (f(c)) {
                        charCounts[2] = charCounts[2] + 0.6666667f;
                    } else if (c(c)) {
                        charCounts[2] = charCounts[2] + 2.6666667f;
                    } else {
                        charCounts[2] = charCounts[2] + 1.3333334f;
                    }
                }
                if (3 < charCounts.length) {
                    if (g(c)) {
                        charCounts[3] = charCounts[3] + 0.6666667f;
                    } else if (c(c)) {
                        charCounts[3] = charCounts[3] + 4.3333335f;
                    } else {
                        charCounts[3] = charCounts[3] + 3.3333333f;
                    }
                }
                if (4 < charCounts.length) {
                    if (e(c)) {
                        charCounts[4] = charCounts[4] + 0.75f;
                    } else if (c(c)) {
                        charCounts[4] = charCounts[4] + 4.25f;
                    } else {
                        charCounts[4] = charCounts[4] + 3.25f;
                    }
                }
                if (5 < charCounts.length) {
                    // h never matches, so mode 5 adds exactly 1 for every character.
                    if (h(c)) {
                        charCounts[5] = charCounts[5] + 4.0f;
                    } else {
                        charCounts[5] = charCounts[5] + 1.0f;
                    }
                }
                // No decision is made before four characters are read. From then on, each further
                // character triggers a comparison of the rounded costs.
                if (charsProcessed >= 4) {
                    int[] minCounts = new int[6];
                    byte[] priorityArray = new byte[6];
                    a(charCounts, minCounts, Integer.MAX_VALUE, priorityArray);
                    int totalMinModesCount = a(priorityArray);
                    try {
                        // For "1234" from mode 0, the rounded costs are {2, 4, 4, 4, 4, 6}, so
                        // mode 0 is strictly cheapest and is returned.
                        if (minCounts[0] < minCounts[5] && minCounts[0] < minCounts[1] && minCounts[0] < minCounts[2]
                                && minCounts[0] < minCounts[3] && minCounts[0] < minCounts[4]) {
                            return 0;
                        }
                        // Mode 5 is returned below when it is strictly cheaper than mode 0, or
                        // when none of modes 1 to 4 ties the minimum.
                        if (minCounts[5] >= minCounts[0]
                                && priorityArray[1] + priorityArray[2] + priorityArray[3] + priorityArray[4] != 0) {
                            if (totalMinModesCount == 1 && priorityArray[4] > (byte) 0) {
                                return 4;
                            }
                            if (totalMinModesCount == 1 && priorityArray[2] > (byte) 0) {
                                return 2;
                            }
                            if (totalMinModesCount == 1 && priorityArray[3] > (byte) 0) {
                                return 3;
                            }
                            // Mode 1 is chosen only with a margin of more than one unit over modes
                            // 0, 5, 4 and 2.
                            if (minCounts[1] + 1 < minCounts[0] && minCounts[1] + 1 < minCounts[5]
                                    && minCounts[1] + 1 < minCounts[4] && minCounts[1] + 1 < minCounts[2]) {
                                if (minCounts[1] < minCounts[3]) {
                                    return 1;
                                }
                                if (minCounts[1] == minCounts[3]) {
                                    // On a tie with mode 3, later characters are scanned from
                                    // index startPos + charsProcessed + 1. A CR, '*' or '>'
                                    // selects mode 3; the first character outside g's set, or the
                                    // end of input, selects mode 1.
                                    for (int index = startPos + charsProcessed + 1; index < sequence.length(); index++) {
                                        char next = sequence.charAt(index);
                                        if (i(next)) {
                                            return 3;
                                        }
                                        if (!g(next)) {
                                            break;
                                        }
                                    }
                                    return 1;
                                }
                            }
                            // No clear winner yet, so another character is read and the costs are
                            // compared again.
                            continue;
                        }
                        return 5;
                    } catch (ArrayIndexOutOfBoundsException e) {
                        throw e;
                    }
                }
            }
        }
        // With nothing left from startPos on, the current mode is kept.
        return currentMode;
    }

    /**
     * Sums the six tie flags, which gives the number of modes that share the minimum cost.
     */
    private static int a(byte[] counts) {
        int index = 0;
        int sum = 0;
        while (index < 6) {
            byte count = counts[index];
            index++;
            sum += count;
        }
        return sum;
    }

    // Rounds the counts up and marks every mode that reaches the minimum.
    private static int a(float[] counts, int[] roundedCounts, int min, byte[] minModes) {
        Arrays.fill(minModes, (byte) 0);
        for (int index = 0; index < 6; index++) {
            roundedCounts[index] = (int) Math.ceil((double) counts[index]);
            int current = roundedCounts[index];
            // A new lower value clears the earlier flags, so only modes equal to the final minimum
            // stay flagged. Rounded costs {2, 4, 4, 4, 4, 6} return 2 with only index 0 flagged.
            if (min > current) {
                Arrays.fill(minModes, (byte) 0);
                min = current;
            }
            if (min == current) {
                minModes[index]++;
            }
        }
        return min;
    }

    /**
     * Encodes the whole sequence and pads it to the data capacity that the context selects for the
     * encoded length. The shape and both charset tables are handed to the context before any
     * encoding.
     */
    public static String a(String sequence, EncodingOptions symbolShape, Charset2 predefinedCharsetEncoder, Charset2 charsetEncoder) {
        // Encoders are indexed by mode number, so the mode reported by the context selects the
        // next encoder directly.
        Encoder[] encoders = new Encoder[6];
        Ad asciiEncoder = new Ad();
        encoders[0] = asciiEncoder;
        encoders[1] = new TripletEncoder();
        encoders[2] = new Md();
        encoders[3] = new Nd();
        encoders[1 + 3] = new TextEncoder();
        encoders[1+4] = new Bd();
        EncoderContext context = new EncoderContext(sequence);
        context.setShape(symbolShape);
        context.setTables(predefinedCharsetEncoder, charsetEncoder);
        boolean startsWith = sequence.startsWith(StringDecoder._se_v1("").intern());
        String suffix = StringDecoder._se_v1("").intern();
        // When the input has one of two decoded prefixes and the decoded suffix, a single marker
        // codeword (0xEC or 0xED) is written first. setMode(2) is then called and the position
        // advances by 7 characters.
        if (startsWith && sequence.endsWith(suffix)) {
            context.appendChar('\u00ec');
            context.setMode(2);
            context.position += 7;
        } else if (sequence.startsWith(StringDecoder._se_v1("").intern()) && sequence.endsWith(suffix)) {
            context.appendChar('\u00ed');
            context.setMode(2);
            context.position += 7;
        }
        int currentMode = 0;
        // Each pass lets the current mode's encoder consume input. A non-negative last mode means
        // a switch was requested; it is taken and then reset so that the next pass does not switch
        // again.
        while (context.hasMore()) {
            if (currentMode >= 0 && currentMode < 6) {
                encoders[currentMode].encode(context);
            }
            if (context.getLastMode() >= 0) {
                currentMode = context.getLastMode();
                context.resetLastMode();
            }
        }
        int length = context.getLength();
        context.updateEncodingForLength();
        int capacity = context.getEncoding().getDataCapacity();
        // If space remains and encoding ended in a mode other than 0, 4 or 5, the unlatch codeword
        // 0xFE is appended.
        if (length < capacity && currentMode != 0 && currentMode != 5 && currentMode != 4) {
            context.appendChar('\u00fe');
        }
        // Fill the remaining capacity with pad codewords.
        StringBuilder result = context.getCodewords();
        // The first pad is a plain 0x81, and later pads are scrambled by position. For example,
        // with capacity 5 and 3 codewords, position 4 gets 0x81 and position 5 gets 129 + (745 %
        // 253 + 1) = 369, which wraps to 115.
        if (result.length() < capacity) {
            result.append('\u0081');
        }
        while (result.length() < capacity) {
            result.append(a('\u0081', result.length() + 1));
        }
        return context.getCodewords().toString();
    }

    /**
     * Always throws IllegalArgumentException and never returns normally. The message names the
     * character and its hex code, preceded by the first 4 - n characters of a decoded constant,
     * where n is the length of the hex string.
     */
    static void a(char c) {
        String hexChar = Integer.toHexString(c);
        String codeSymbol = StringDecoder._se_v1("").intern().substring(0, 4 - hexChar.length()) + hexChar;
        StringBuilder builder = new StringBuilder().append(StringDecoder._se_v1("").intern()).append(c);
        String separator = StringDecoder._se_v1("").intern();
        throw new IllegalArgumentException(builder.append(separator).append(codeSymbol).append(')').toString());
    }

    static boolean b(char c) {
        return c >= '0' && c <= '9';
    }

    /**
     * Matches characters 0x80 to 0xFF, which every mode except mode 5 charges extra for.
     */
    static boolean c(char c) {
        return c >= '\u0080' && c <= '\u00ff';
    }

    private static boolean d(char c) {
        return c == ' ' || c >= '0' && c <= '9' || c >= 'A' && c <= 'Z';
    }

    private static boolean e(char c) {
        return c >= ' ' && c <= '^';
    }

    private static boolean f(char c) {
        return c == ' ' || c >= '0' && c <= '9' || c >= 'a' && c <= 'z';
    }

    /**
     * g's set is d's set plus CR, '*' and '>'.
     */
    private static boolean g(char c) {
        return i(c) || c == ' ' || c >= '0' && c <= '9' || c >= 'A' && c <= 'Z';
    }

    private static boolean h(char c) {
        return false;
    }

    private static boolean i(char c) {
        return c == '\r' || c == '*' || c == '>';
    }
}
