/*
 * Turns a 7- or 8-digit string into the module pattern of an EAN-8 barcode. encode accepts only
 * BarcodeFormat.EAN_8 and hands everything else to BarcodeWriter.encode. encodeBits first appends
 * or verifies the check digit, then writes the guard, four left digits, middle guard, four right
 * digits and end guard in sequence with OneDimensionalWriter.appendPattern.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.FormatException;

import java.util.Map;

public final class Ean8Writer extends BarcodeWriter {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints)
            throws WriterException {
        if (format != BarcodeFormat.EAN_8) {
            String illegalMessage = StringDecoder.decode("").intern();
            throw new IllegalArgumentException(illegalMessage + format);
        }
        return super.encode(contents, format, width, height, hints);
    }

    @Override
    public boolean[] encodeBits(String contents) {
        // Seven digits get a computed check digit appended, and eight digits must already carry a
        // valid one. Any other length, including an empty string, throws IllegalArgumentException
        // with the length in the message.
        int length = contents.length();
        switch (length) {
            case 7:
                // Append the computed check digit
                int check = 0;
                try {
                    check = Ean8Tables.computeChecksum(contents);
                } catch (FormatException e) {
                    IllegalArgumentException exception = new IllegalArgumentException(e);
                    throw exception;
                }
                // Adding an int to a String appends the digit as text, so "1234567" with check 0
                // becomes "12345670".
                contents += check;
                break;
            case 8:
                try {
                    if (!Ean8Tables.checkChecksum((CharSequence) contents)) {
                        String illegalMessage = StringDecoder.decode("").intern();
                        throw new IllegalArgumentException(illegalMessage);
                    }
                } catch (FormatException ignored) {
                    String illegalMessage = StringDecoder.decode("").intern();
                    throw new IllegalArgumentException(illegalMessage);
                }
                break;
            default:
                String illegalMessage = StringDecoder.decode("").intern();
                throw new IllegalArgumentException(illegalMessage + length);
        }
        // 67 modules = 3 start guard + 4 digits × 7 + 5 middle guard + 4 digits × 7 + 3 end guard.
        boolean[] result = new boolean[67];
        // appendPattern returns how many modules it wrote, so pos advances by each pattern's
        // width.
        int pos = OneDimensionalWriter.appendPattern(result, 0, Ean8Tables.START_END_PATTERN, true);
        int i;
        for (i = 0; i <= 3; i++) {
            // Character.digit returns -1 for a non-digit character, which would make the
            // L_PATTERNS lookup throw.
            int digit = Character.digit(contents.charAt(i), 10);
            pos += OneDimensionalWriter.appendPattern(result, pos, Ean8Tables.L_PATTERNS[digit], false);
        }
        pos += OneDimensionalWriter.appendPattern(result, pos, Ean8Tables.MIDDLE_PATTERN, false);
        for (i = 4; i <= 7; i++) {
            int digit = Character.digit(contents.charAt(i), 10);
            // The right half reads the same L_PATTERNS table as the left half but passes true
            // instead of false.
            pos += OneDimensionalWriter.appendPattern(result, pos, Ean8Tables.L_PATTERNS[digit], true);
        }
        OneDimensionalWriter.appendPattern(result, pos, Ean8Tables.START_END_PATTERN, true);
        return result;
    }
}
