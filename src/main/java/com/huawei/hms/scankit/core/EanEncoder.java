/*
 * Encodes EAN-13 barcodes. encode accepts only the EAN_13 format and hands the work to the
 * BarcodeWriter superclass, while encodeBits turns a 12- or 13-digit string into the 95 bar
 * modules of the symbol. A 12-digit input gets its check digit computed and appended, and a
 * 13-digit input must already carry a valid one. The modules are then laid out as start guard, six
 * left digits whose code set follows the first digit's parity pattern, middle guard, six right
 * digits and end guard.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.aiscan.common.ChecksumException;

import java.util.Map;

public final class EanEncoder extends BarcodeWriter {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) throws WriterException {
        // Any other format, null included, is rejected with the format appended to the message.
        if (format != BarcodeFormat.EAN_13) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern() + format);
        } else {
            return super.encode(contents, format, width, height, hints);
        }
    }

    @Override
    public boolean[] encodeBits(String contents) {
        String contentsConsumer;
        // Only lengths 12 and 13 pass the switch. Any other length throws with the length appended
        // to the message.
        int length = contents.length();
        label53:
        switch (length) {
            case 12:
                // Twelve digits: append the computed check digit
                int check;
                try {
                    check = Ean8Tables.computeChecksum(contents);
                } catch (ChecksumException e) {
                    throw new IllegalArgumentException(e);
                }

                contents = contents + check;
                break;
            case 13:
                // A ChecksumException during validation becomes the same IllegalArgumentException
                // as a wrong check digit. On success, break label53 leaves the switch.
                try {
                    if (!Ean8Tables.hasValidCheckDigit(contents)) {
                        contentsConsumer = StringDecoder.decode("").intern();
                        throw new IllegalArgumentException(contentsConsumer);
                    }
                    break label53;
                } catch (ChecksumException e) {
                    contentsConsumer = StringDecoder.decode("").intern();
                    throw new IllegalArgumentException(contentsConsumer);
                }
            default:
                contentsConsumer = StringDecoder.decode("").intern() + length;
                throw new IllegalArgumentException(contentsConsumer);
        }

        // The first digit is never drawn as bars. It only selects which left digits use the second
        // pattern set.
        int firstDigit = Character.digit(contents.charAt(0), 10);
        int parities = UpcTables.PARITIES[firstDigit];
        // 95 modules is the EAN-13 width: 3 guard + 6×7 left + 5 middle + 6×7 right + 3 guard.
        // appendPattern returns how many modules it wrote, which advances pos.
        boolean[] result = new boolean[95];
        int pos = 0;
        pos += OneDimensionalWriter.appendPattern(result, pos, Ean8Tables.GUARD_PATTERN, true);

        int i;
        int digit;
        for (i = 1; i <= 6; ++i) {
            digit = Character.digit(contents.charAt(i), 10);
            // Subtraction binds first and shift binds tighter than &, so bit (6 - i) is tested:
            // digit 1 checks bit 5 and digit 6 checks bit 0. A set bit adds 10 to pick the second
            // half of LEFT_PATTERNS.
            if ((parities >> 6 - i & 1) == 1) {
                digit += 10;
            }

            pos += OneDimensionalWriter.appendPattern(result, pos, Ean8Tables.LEFT_PATTERNS[digit], false);
        }

        pos += OneDimensionalWriter.appendPattern(result, pos, Ean8Tables.MIDDLE_PATTERN, false);

        // Right-half digits index RIGHT_PATTERNS directly and start with a true module, with no
        // parity choice.
        for (i = 7; i <= 12; ++i) {
            digit = Character.digit(contents.charAt(i), 10);
            pos += OneDimensionalWriter.appendPattern(result, pos, Ean8Tables.RIGHT_PATTERNS[digit], true);
        }

        pos += OneDimensionalWriter.appendPattern(result, pos, Ean8Tables.GUARD_PATTERN, true);
        return result;
    }
}
