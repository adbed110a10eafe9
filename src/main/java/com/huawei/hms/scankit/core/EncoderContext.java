/*
 * Holds the working state for encoding one string into a codeword stream: the input reduced to
 * ISO-8859-1 characters, a read position, the growing codewords and the symbol size looked up for
 * them. Callers read with nextChar and position, append codewords, and call updateEncoding so the
 * chosen size keeps up with the codeword count. mode removes that many characters from the end of
 * the input as seen by hasMore and remainingChars.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import java.nio.charset.StandardCharsets;

final class EncoderContext {
    private final StringBuilder codewords;
    private EncodingResult encoding;
    private final String input;
    private int lastMode;
    private int mode;
    int position;
    private Charset2 primaryTable;
    private Charset2 secondaryTable;
    private EncodingOptions shape;

    EncoderContext(String text) {
        byte[] bytes = text.getBytes(StandardCharsets.ISO_8859_1);
        StringBuilder sb = new StringBuilder(bytes.length);
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 255 turns the signed byte back into its 0 to 255 value, so byte -23
            // becomes char 233.
            char c = (char) (bytes[i] & 255);
            // A '?' that was not in the input marks a character ISO-8859-1 cannot represent
            if (c == '?' && text.charAt(i) != '?') {
                throw new IllegalArgumentException(StringDecoder.decode("").intern());
            }
            sb.append(c);
        }
        this.input = sb.toString();
        this.shape = EncodingOptions.DEFAULT;
        this.codewords = new StringBuilder(text.length());
        // -1 marks that no mode has been recorded yet; resetLastMode restores it.
        this.lastMode = -1;
    }

    private int remainingLength() {
        return this.input.length() - this.mode;
    }

    public int getLength() {
        return this.codewords.length();
    }

    public void appendChar(char c) {
        this.codewords.append(c);
    }

    public void setMode(int i) {
        this.mode = i;
    }

    public void setShape(EncodingOptions encodingOptions) {
        this.shape = encodingOptions;
    }

    public void setTables(Charset2 table, Charset2 table2) {
        this.primaryTable = table;
        this.secondaryTable = table2;
    }

    public void appendString(String text) {
        this.codewords.append(text);
    }

    public StringBuilder getCodewords() {
        return this.codewords;
    }

    public void setLastMode(int i) {
        this.lastMode = i;
    }

    public char nextChar() {
        return this.input.charAt(this.position);
    }

    public void updateEncoding(int i) {
        EncodingResult result = this.encoding;
        // The size is looked up again only when none is set or the codewords outgrow it, so it
        // never shrinks. With capacity 8, a length of 8 keeps it and a length of 9 triggers a
        // lookup; clearEncoding forces a fresh lookup.
        if (result == null || i > result.getDataCapacity()) {
            this.encoding = EncodingResult.lookup(i, this.shape, this.primaryTable, this.secondaryTable, true);
        }
    }

    public String getInput() {
        return this.input;
    }

    public int getLastMode() {
        return this.lastMode;
    }

    public int remainingChars() {
        // Counts the characters from position up to the trimmed end; for example, input length 10,
        // mode 2 and position 5 give 3.
        return remainingLength() - this.position;
    }

    public EncodingResult getEncoding() {
        return this.encoding;
    }

    public boolean hasMore() {
        return this.position < remainingLength();
    }

    public void resetLastMode() {
        this.lastMode = -1;
    }

    public void clearEncoding() {
        this.encoding = null;
    }

    public void updateEncodingForLength() {
        updateEncoding(getLength());
    }
}
