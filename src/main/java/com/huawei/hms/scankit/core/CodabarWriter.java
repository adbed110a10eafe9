/*
 * Encodes a string as a Codabar-style module pattern. It first makes sure the text has a start and
 * a stop character, then sizes the output, then draws each character from CodabarReader's alphabet
 * and code table. Validation runs before sizing because the sizing loop assumes the first and last
 * characters are guards and skips them. The drawing loop writes seven alternating segments per
 * character, starting each one with true, plus a one-module gap between characters.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

public final class CodabarWriter extends OneDimensionalWriter {

    private static final char[] START_STOP_CHARS = {'A', 'B', 'C', 'D'};
    private static final char[] ALT_START_CHARS = {};
    private static final char[] EXTRA_CHARS = {};
    /**
     * The fallback guard is 'A', used to wrap text that is too short or has no accepted start
     * character.
     */
    private static final char DEFAULT_GUARD = START_STOP_CHARS[0];

    @Override
    public boolean[] encode(String str) {
        // 根据标准，Codabar必须带起始字符与终止字符
        char startChar, endChar;
        // Text of zero or one character cannot hold both guards, so "5" becomes "A5A".
        if (str.length() < 2) {
            // 如果内容长度小于2，用默认起始字符填充起止位
            startChar = DEFAULT_GUARD;
            endChar = DEFAULT_GUARD;
            str = startChar + str + endChar;
        } else {
            // 校验起止位
            startChar = Character.toUpperCase(str.charAt(0));
            endChar = Character.toUpperCase(str.charAt(str.length() - 1));
            // The start and stop must come from the same guard set, so a start from one set with a
            // stop outside it is rejected.
            boolean startIsDefault = CodabarReader.contains(START_STOP_CHARS, startChar);
            boolean endIsDefault = CodabarReader.contains(START_STOP_CHARS, endChar);
            boolean startIsAlt = CodabarReader.contains(ALT_START_CHARS, startChar);
            boolean endIsAlt = CodabarReader.contains(ALT_START_CHARS, endChar);
            String errorMessage = StringDecoder._se_v1("").intern();
            if (startIsDefault) {
                if (!endIsDefault) {
                    throw new IllegalArgumentException(errorMessage);
                }
            } else if (startIsAlt) {
                if (!endIsAlt) {
                    throw new IllegalArgumentException(errorMessage);
                }
            } else {
                // When the first character is not a guard, a guard at the end alone is rejected;
                // otherwise the whole text is wrapped, so "12" becomes "A12A".
                if (endIsDefault || endIsAlt) {
                    throw new IllegalArgumentException(errorMessage);
                }
                // 如果起始位不是合法的起止字符则用默认起始字符填充
                startChar = DEFAULT_GUARD;
                endChar = DEFAULT_GUARD;
                str = startChar + str + endChar;
            }
        }
        // 计算输出总长度，各字符之间还各有一位空白
        int resultLength = 20;
        for (int i = 1; i < str.length() - 1; i++) {
            if (Character.isDigit(str.charAt(i)) || str.charAt(i) == '-' || str.charAt(i) == '$') {
                resultLength += 9;
            } else if (CodabarReader.contains(EXTRA_CHARS, str.charAt(i))) {
                resultLength += 10;
            } else {
                throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + str.charAt(i) + "");
            }
        }
        boolean[] result = new boolean[resultLength + (str.length() - 1)];
        int pos = 0;
        for (int index = 0; index < str.length(); index++) {
            // Only the first and last positions go through the mapping that rewrites T, E, N and *
            // to A, D, B and C before the table lookup.
            char c = Character.toUpperCase(str.charAt(index));
            if (index == 0 || index == str.length() - 1) {
                switch (c) {
                    case 'T':
                        c = 'A';
                        break;
                    case 'E':
                        c = 'D';
                        break;
                    case 'N':
                        c = 'B';
                        break;
                    case '*':
                        c = 'C';
                        break;
                    default:
                        break;
                }
            }
            // A character not found in the alphabet keeps code 0, which draws all seven segments
            // one module wide.
            int code = 0;
            for (int i = 0; i < CodabarReader.alphabet.length; i++) {
                if (c == CodabarReader.alphabet[i]) {
                    // 将翻译表映射为整数形式
                    code = CodabarReader.codeTable[i];
                    break;
                }
            }
            int color = 0;
            int counter = 0;
            boolean isPreWhite = true;
            // 将整数形式翻译成bool值形式
            // 按bit从高到低读取7位，每位对应一个颜色段
            // 某位的值为1时该颜色段占两个模块，为0时占一个模块
            while (color < 7) {
                result[pos] = isPreWhite;
                pos++;
                if (((code >> (6 - color)) & 1) == 0 || counter == 1) {
                    color++;
                    isPreWhite = !isPreWhite;
                    counter = 0;
                } else {
                    counter++;
                }
            }

            // The gap after every character but the last fills the str.length() - 1 extra slots
            // allotted to the array.
            if (index < str.length() - 1) {
                // 如果这不是最后一个字符，计算模块间空隙
                result[pos] = false;
                pos++;
            }
        }
        return result;
    }
}
