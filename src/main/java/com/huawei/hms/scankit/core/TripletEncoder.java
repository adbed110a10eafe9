/*
 * Turns input characters into values 0 to 39, adding a shift value before characters outside
 * space, digits and A to Z. Every three values are packed into two codewords. encode walks the
 * EncoderContext and recomputes remaining capacity after each character, backtracking at end of
 * input so leftovers fit. finishEncoding then flushes the buffer, pads or appends 254, and resets
 * the mode to 0.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.util.LogUtil;

/**
* 每三个字符打包为两个码字的编码
*/
class TripletEncoder implements Encoder {
    /**
     * Deletes the last character's lastCharSize values and steps position back one. It then
     * re-encodes the character nextChar yields into removed, only to learn its size, which becomes
     * the next lastCharSize.
     */
    private int backtrackEncode(EncoderContext context, StringBuilder buffer, StringBuilder removed, int lastCharSize) {
        int length = buffer.length();
        buffer.delete(length - lastCharSize, length);
        context.position -= 1;
        lastCharSize = encodeChar(context.nextChar(), removed);
        context.clearEncoding();
        return lastCharSize;
    }

    private static String packTriplet(CharSequence chars, int index) {
        // For example, values 14, 15, 16 give 14*1600 + 15*40 + 16 + 1 = 23017, split into high 89
        // and low 233. The largest triplet, 39, 39, 39, gives 64000, so high stays below 256.
        int value = chars.charAt(index) * 1600 + chars.charAt(index + 1) * 40 + chars.charAt(index + 2) + 1;
        char high = (char)(value / 256);
        char low = (char)(value % 256);
        return new String(new char[]{high, low});
    }

    static void flushTriplet(EncoderContext context, StringBuilder buffer) {
        context.appendString(packTriplet(buffer, 0));
        buffer.delete(0, 3);
    }

    public int getVersion() {
        return 1;
    }

    /**
     * Returns how many values were appended, which backtrackEncode later deletes. For example,
     * space gives 3, '5' gives 9 and 'A' gives 14. '!' to '/' use shift 1 with 0 to 14, and '`' to
     * DEL use shift 2 with 0 to 31.
     */
    int encodeChar(char c, StringBuilder buffer) {
        if (c == ' ') {
            buffer.append('\003');
            return 1;
        }
        if (c >= '0') {
            if (c <= '9') {
                buffer.append((char)(c - '0' + 4));
                return 1;
            }
        }
        if (c >= 'A') {
            if (c <= 'Z') {
                buffer.append((char)(c - 'A' + 14));
                return 1;
            }
        }
        if (c < ' ') {
            buffer.append('\000');
            buffer.append(c);
            return 2;
        }
        if (c >= '!') {
            if (c <= '/') {
                buffer.append('\001');
                buffer.append((char)(c - '!'));
                return 2;
            }
        }
        if (c >= ':') {
            if (c <= '@') {
                buffer.append('\001');
                buffer.append((char)(c - ':' + 15));
                return 2;
            }
        }
        if (c >= '[') {
            if (c <= '_') {
                buffer.append('\001');
                buffer.append((char)(c - '[' + 22));
                return 2;
            }
        }
        if (c >= '`') {
            if (c <= '\177') {
                buffer.append('\002');
                buffer.append((char)(c - '`'));
                return 2;
            }
        }
        // Only characters from 128 upward reach here. A decoded prefix is appended, and c - 128 is
        // encoded recursively, with 2 added to its count.
        buffer.append(StringDecoder._se_v1("").intern());
        return encodeChar((char)(c - 128), buffer) + 2;
    }

    @Override
    public void encode(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMore()) {
            char c = context.nextChar();
            context.position += 1;
            int lastCharSize = encodeChar(c, buffer);
            // Only complete triplets count, at two codewords each; for example, 7 buffered values
            // count as 4.
            int count = buffer.length() / 3 * 2;
            count += context.getLength();
            context.updateEncoding(count);
            count = context.getEncoding().getDataCapacity() - count;
            if (!context.hasMore()) {
                StringBuilder removed = new StringBuilder();
                if (buffer.length() % 3 == 2) {
                    // A trailing pair is kept only when exactly two codewords remain.
                    if (count < 2 || count > 2) {
                        lastCharSize = backtrackEncode(context, buffer, removed, lastCharSize);
                    }
                }
                // 回退末尾字符，直到剩余字符可以完整打包
                for (;;) {
                    if (buffer.length() % 3 != 1) {
                        break;
                    }
                    // A lone trailing value stays only when one codeword remains and its character
                    // took at most 3 values.
                    if ((lastCharSize <= 3) && (count == 1)) {
                        break;
                    }
                    lastCharSize = backtrackEncode(context, buffer, removed, lastCharSize);
                }
                break;
            } else if (buffer.length() % 3 == 0) {
                // Once the buffer holds whole triplets, the loop ends early with mode 0 if the
                // Jd.a result differs from getVersion().
                if (Jd.a(context.getInput(), context.position, getVersion()) != getVersion()) {
                    context.setLastMode(0);
                    break;
                }
            }
        }
        finishEncoding(context, buffer);
    }

    void finishEncoding(EncoderContext context, StringBuilder buffer) {
        int packedLength = buffer.length() / 3 * 2;
        int rest = buffer.length() % 3;
        int remaining = context.getLength() + packedLength;
        context.updateEncoding(remaining);
        remaining = context.getEncoding().getDataCapacity() - remaining;
        // For example, the pair 14, 15 gets a 0 pad and packs 14*1600 + 15*40 + 0 + 1 = 23001 into
        // 89 and 217. Value 254 follows only if input remains.
        if (rest == 2) {
            buffer.append('\000');
            while (buffer.length() >= 3) {
                flushTriplet(context, buffer);
            }
            if (context.hasMore()) {
                context.appendChar('\376');
            }
        } else if (remaining == 1 && rest == 1) {
            while (buffer.length() >= 3) {
                flushTriplet(context, buffer);
            }
            if (context.hasMore()) {
                context.appendChar('\376');
            }
            // The single leftover value is never flushed, and position steps back over its
            // character.
            context.position -= 1;
        } else if (rest == 0) {
            while (buffer.length() >= 3) {
                flushTriplet(context, buffer);
            }
            if ((remaining > 0) || (context.hasMore())) {
                context.appendChar('\376');
            }
        } else {
            try {
                throw new IllegalStateException(StringDecoder._se_v1("").intern());
            } catch (Exception e) {
                LogUtil.logError(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
        context.setLastMode(0);
    }

}
