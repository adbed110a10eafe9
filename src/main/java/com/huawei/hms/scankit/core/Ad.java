/*
 * Encodes input in a mode whose id, from a(), is 0. Each call either packs two characters into one
 * codeword, emits a switch codeword and stops, or encodes one character. It reads and advances the
 * shared EncoderContext position, and it records the new mode through setLastMode when it leaves.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

final class Ad implements Encoder {
    // Two digits are packed into a single codeword
    private static char a(char p1, char p2) {
        boolean isDigit = Jd.b(p1) && Jd.b(p2);
        if (isDigit) {
            // The pair becomes its two-digit value plus 130, for example '4','7' gives 47 + 130 =
            // 177, so "00" to "99" span 130 to 229.
            return (char) (((p1 - '0') * 10) + (p2 - '0') + 130);
        }
        throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + p1 + p2);
    }

    public int a() {
        return 0;
    }

    @Override
    public void encode(EncoderContext context) {
        // Packing is taken only when Jd.a returns at least 2 for the current position; the
        // position then moves by two.
        if (Jd.a(context.getInput(), context.position) >= 2) {
            context.appendChar(a(context.getInput().charAt(context.position), context.getInput().charAt(context.position + 1)));
            context.position += 2;
        } else {
            int curChar = context.nextChar();
            int mode = Jd.a(context.getInput(), context.position, a());
            // On a mode change the position is not advanced, so the character just read is left
            // for the next mode's encoder to consume.
            if (mode != a()) {
                if (mode == 1) {
                    context.appendChar('\u00e6');
                    context.setLastMode(1);
                    return;
                } else if (mode == 2) {
                    context.appendChar('\u00ef');
                    context.setLastMode(2);
                    return;
                } else if (mode == 3) {
                    context.appendChar('\u00ee');
                    context.setLastMode(3);
                    return;
                } else if (mode == 4) {
                    context.appendChar('\u00f0');
                    context.setLastMode(4);
                    return;
                } else if (mode == 5) {
                    context.appendChar('\u00e7');
                    context.setLastMode(5);
                    return;
                } else {
                    throw new IllegalStateException(StringDecoder._se_v1("").intern() + mode);
                }
            } else if (Jd.c((char) curChar)) {
                // A shift codeword comes first, then the value minus 128 plus 1, for example 200
                // is written as 73.
                context.appendChar('\u00eb');
                context.appendChar((char) ((curChar - 128) + 1));
                context.position++;
            } else {
                // Otherwise the value is stored plus one, for example 'A' (65) becomes 66.
                context.appendChar((char) (curChar + 1));
                context.position++;
            }
        }
    }
}
