/*
 * Encodes Data Matrix X12 mode, in which each accepted character is one value and complete triples
 * are flushed as codewords. After each triple, encode asks Jd.a which mode fits the input ahead,
 * and it stops when the answer is no longer mode 3. finishEncoding then rewinds over any
 * characters still buffered and decides whether to write the unlatch codeword.
 */
package com.huawei.hms.scankit.core;

/**
 * Data Matrix X12 encodation (mode 3): CR, '*', '>', space, digits and upper-case letters, three to two codewords.
 */
final class Nd extends TripletEncoder {
    @Override
    public int getVersion() {
        return 3;
    }

    /**
     * The mode is re-checked only at triple boundaries, so a flushed triple never has to be split.
     * When the check fails, the last mode becomes 0 before leaving the loop.
     */
    @Override
    public void encode(EncoderContext context) {
        StringBuilder buffer = new StringBuilder();
        while (context.hasMore()) {
            char c = context.nextChar();
            context.position++;
            encodeChar(c, buffer);
            if (buffer.length() % 3 == 0) {
                flushTriplet(context, buffer);
                if (Jd.a(context.getInput(), context.position, getVersion()) != getVersion()) {
                    context.setLastMode(0);
                    break;
                }
            }
        }
        finishEncoding(context, buffer);
    }

    @Override
    int encodeChar(char c, StringBuilder buffer) {
        if (c == '\r') {
            buffer.append('\000');
        } else if (c == '*') {
            buffer.append('\001');
        } else if (c == '>') {
            buffer.append('\002');
        } else if (c == ' ') {
            buffer.append('\003');
        } else if (c >= '0' && c <= '9') {
            buffer.append((char) (c - '0' + 4));
        } else if (c >= 'A' && c <= 'Z') {
            buffer.append((char) (c - 'A' + 14));
        } else {
            // Characters outside the X12 set are handed to Jd.a; the method still returns 1.
            Jd.a(c);
        }
        return 1;
    }

    // Leftover characters go back to ASCII; unlatch unless they exactly fill the symbol.
    @Override
    void finishEncoding(EncoderContext context, StringBuilder buffer) {
        context.updateEncodingForLength();
        int available = context.getEncoding().getDataCapacity() - context.getLength();
        // Moving the position back by the buffered count lets the next mode re-encode those 1 or 2
        // characters.
        context.position -= buffer.length();
        // The unlatch (254) is skipped only when the remaining characters and the free codewords
        // are both 0 or both 1. For example, with 1 remaining and 1 free it is skipped, and with 1
        // remaining and 2 free it is written.
        if (context.remainingChars() > 1 || available > 1 || context.remainingChars() != available) {
            context.appendChar('\376');
        }
        if (context.getLastMode() < 0) {
            context.setLastMode(0);
        }
    }
}
