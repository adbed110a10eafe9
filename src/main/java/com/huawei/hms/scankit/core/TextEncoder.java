/*
 * Encoder that packs input characters as 6-bit values, four at a time, into three output bytes.
 * encode maps each character through appendChar and flushes every full group through decodeQuad
 * into the context. It stops early when the check on the current position does not return
 * getCodewordSize(). It then appends the value 31 to the leftover characters, and encodeInto
 * either writes that tail or rewinds the context so those characters are read again. Both paths
 * end with last mode 0.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.H9fdfa14b;

final class TextEncoder implements Encoder {
    private static String decodeQuad(CharSequence b, int fromIndex) {
        int rem = b.length() - fromIndex;
        // Having nothing left to pack is treated as a caller error.
        if (rem == 0) {
            throw new IllegalStateException(H9fdfa14b._se_v1("").intern());
        }
        int byte_24 = b.charAt(fromIndex) << 18;
        int byte_16 = ((rem <
                2) ? 0 : b.charAt(fromIndex + 1)) << 12;
        int byte_8 = ((rem <
                3) ? 0 : b.charAt(fromIndex + 2)) << 6;
        int byte_4 = (rem < 4) ? 0 : b.charAt(fromIndex + 3);
        // The first char lands in bits 18 to 23, the next ones at 12, 6 and 0. For example, values
        // 1, 2, 3, 4 give 270532, which splits into bytes 4, 32 and 196.
        int whole = byte_24 + byte_16 + byte_8 + byte_4;

        char byte1 = (char) ((whole >> 16) & 0xFF);
        char byte2 = (char) ((whole >> 8) & 0xFF);
        char byte3 = (char) (whole & 0xFF);

        StringBuilder byte1TOByte3 = new StringBuilder(3);
        byte1TOByte3.append(byte1);
        // Missing chars count as 0, and the output is trimmed to min(rem, 3) bytes: 1 char gives 1
        // byte and 2 chars give 2.
        if (rem >= 2) {
            byte1TOByte3.append(byte2);
        }
        if (rem >= 3) {
            byte1TOByte3.append(byte3);
        }
        return byte1TOByte3.toString();
    }

    private static void appendChar(char c, StringBuilder base32) {
        if (c < ' ' || c > '?') {
            // Chars outside ' '...'^' cannot be encoded
            if (c < '@' || c > '^') {
                Jd.a(c);
            }
            // Chars in range '@'...'^' are shifted down by '@'
            base32.append((char) (c - '@'));
        } else {
            // Chars in range ' '...'?' are included as is.
            base32.append(c);
        }
    }

    private static void encodeInto(EncoderContext context, CharSequence base128) {
        try {
            int byteCount = base128.length();
            // From encode the buffer holds at most three chars plus the appended 31, so byteCount
            // is 1 to 4 and the over-4 branch is not reached from there.
            if (byteCount == 0) {
                return;
            }
            if (byteCount == 1) {
                context.updateEncodingForLength();
                // Space left in the current encoding after what is already written; if the unread
                // input does not fit, the encoding grows by one and the space is recomputed.
                int nb_bits = context.getEncoding().getDataCapacity() - context.getLength();
                int remaining = context.remainingChars();
                if (remaining > nb_bits) {
                    context.updateEncoding(context.getLength() + 1);
                    nb_bits = context.getEncoding().getDataCapacity() - context.getLength();
                }
                // When the rest of the input fits and at most two units remain, the lone 31 is
                // dropped without being written.
                if (remaining <= nb_bits && nb_bits <= 2) {
                    return;
                }
            }
            if (byteCount <= 4) {
                // lastCount leaves out the appended 31. For example, two chars plus 31 give
                // byteCount 3, lastCount 2 and a 3-byte quad.
                int lastCount = byteCount - 1;
                String quad = decodeQuad(base128, 0);
                boolean noMoreData = !context.hasMore() && lastCount <= 2;
                if (lastCount <= 2) {
                    // Reserves room for the pending chars; if at least 3 units are still free,
                    // room for the quad is reserved as well and the group is written even at the
                    // end of input.
                    context.updateEncoding(context.getLength() + lastCount);
                    if (context.getEncoding().getDataCapacity() - context.getLength() >= 3) {
                        context.updateEncoding(context.getLength() + quad.length());
                        noMoreData = false;
                    }
                }
                if (noMoreData) {
                    // At end of input with no spare room, the encoding is cleared and position
                    // moves back by lastCount so those chars are read again.
                    context.clearEncoding();
                    context.position = context.position - lastCount;
                } else {
                    context.appendString(quad);
                }
            } else {
                throw new IllegalStateException(H9fdfa14b._se_v1("").intern());
            }
        } finally {
            // every exit leaves the context with mode 0
            context.setLastMode(0);
        }
    }

    /**
     * Group size in input chars, also passed with the position to the check that can stop encode.
     */
    public int getCodewordSize() {
        return 4;
    }

    @Override
    public void encode(EncoderContext context) {
        StringBuilder unicodeBase32Text = new StringBuilder();
        while (context.hasMore()) {
            char c = context.nextChar();
            appendChar(c, unicodeBase32Text);
            context.position++;
            // Only full groups of four are flushed; fewer stay buffered for encodeInto.
            if (unicodeBase32Text.length() < 4) {
                continue;
            }
            String quad = decodeQuad(unicodeBase32Text, 0);
            unicodeBase32Text.delete(0, 4);
            context.appendString(quad);
            // When the returned value differs from the group size, last mode 0 is set and the loop
            // ends with the buffer just emptied.
            if (Jd.a(context.getInput(),
                    context.position, getCodewordSize()) != getCodewordSize()) {
                context.setLastMode(0);
                break;
            }
        }
        // Appended after the leftover chars; encodeInto counts it when sizing and placing the
        // tail.
        unicodeBase32Text.append('\u001F');
        encodeInto(context, unicodeBase32Text);
    }
}
