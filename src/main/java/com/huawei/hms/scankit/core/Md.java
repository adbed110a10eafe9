/*
 * Encodes one character into the Text-mode value sequence, which the TripletEncoder base packs
 * three values at a time. The space, digits and lower-case letters cost one value. Other ASCII
 * characters cost a shift value plus one value. Characters above 127 are prefixed with the upper
 * shift pair and recursed on after subtracting 128.
 */
package com.huawei.hms.scankit.core;

/**
 * Data Matrix Text encodation (mode 2): C40 packing with the lower-case letters in the basic set.
 */
final class Md extends TripletEncoder {
    @Override
    public int getVersion() {
        return 2;
    }

    @Override
    int encodeChar(char c, StringBuilder buffer) {
        if (c == ' ') {
            buffer.append('\003');
            return 1;
        }
        if (c >= '0' && c <= '9') {
            buffer.append((char) (c - '0' + 4));
            return 1;
        }
        if (c >= 'a' && c <= 'z') {
            buffer.append((char) (c - 'a' + 14));
            return 1;
        }
        // Control characters take set-0 shift value 0 followed by their own code, e.g. a tab (9)
        // gives 0, 9.
        if (c < ' ') {
            buffer.append('\000').append(c);
            return 2;
        }
        // Reached only for '!' to '/' because the space and controls were handled above, so they
        // map to 0..14 after shift value 1.
        if (c <= '/') {
            buffer.append('\001').append((char) (c - '!'));
            return 2;
        }
        // Covers ':' to '@', since digits returned earlier; e.g. ':' gives 1, 15 and '@' gives 1,
        // 21.
        if (c <= '@') {
            buffer.append('\001').append((char) (c - ':' + 15));
            return 2;
        }
        if (c >= '[' && c <= '_') {
            buffer.append('\001').append((char) (c - '[' + 22));
            return 2;
        }
        if (c == '`') {
            buffer.append('\002').append('\000');
            return 2;
        }
        // Only 'A' to 'Z' arrive here; e.g. 'Q' gives 2, then 'Q' - 'A' + 1 = 17.
        if (c <= 'Z') {
            buffer.append('\002').append((char) (c - 'A' + 1));
            return 2;
        }
        // Lower-case letters returned earlier, so this covers '{' to DEL, mapped to 27..31.
        if (c <= '\177') {
            buffer.append('\002').append((char) (c - '{' + 27));
            return 2;
        }
        // upper shift, then the character less 128
        buffer.append("\001\036");
        // The return counts every value appended: for 0xE9, 0xE9 - 128 is 'i', which gives 22, so
        // the result is 1 + 2 = 3.
        return encodeChar((char) (c - 128), buffer) + 2;
    }
}
