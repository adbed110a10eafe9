/*
 * Turns a string into a PDF417 BitMatrix. encode rejects other formats, applies any hints to a
 * Pdf417Encoder and hands it to buildMatrix. buildMatrix encodes the text and picks a whole-number
 * scale that fits the requested size. toBitMatrix then copies the module rows into a matrix padded
 * by the margin on every side.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.Dimensions;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.nio.charset.Charset;
import java.util.Map;

public final class PDF417Writer implements Writer2 {
    private static BitMatrix buildMatrix(Pdf417Encoder pdf417Encoder, String contents, int errorCorrectionLevel, int width,
                                        int height, int margin) throws WriterException {
        pdf417Encoder.encode(contents, errorCorrectionLevel);
        // A first build at the base factors 1 and 4 gives the row and column counts that the scale
        // is derived from.
        byte[][] build = pdf417Encoder.getCodec().build(1, 4);
        byte[][] scaled;
        int scaleX = width / build[0].length;
        int scaleY = height / build.length;
        // The smaller factor is kept so the code fits in both directions; 100 columns by 20 rows
        // in a 400 by 200 request give 4 and 10, so 4 is used and the rebuild uses factors 4 and
        // 16.
        if (scaleX >= scaleY) {
            scaleX = scaleY;
        }
        // A factor of 0 or 1, as when the request is smaller than the code, keeps the base build,
        // so the output can exceed the requested size.
        if (scaleX > 1) {
            scaled = pdf417Encoder.getCodec().build(scaleX, scaleX * 4);
        } else {
            scaled = build;
        }
        return toBitMatrix(scaled, margin);
    }

    private static BitMatrix toBitMatrix(byte[][] rows, int margin) {
        int doubleMargin = margin * 2;
        // Each side gets margin empty cells; a margin of 30 around a 100 by 20 build gives 160 by
        // 80.
        BitMatrix bitMatrix = new BitMatrix(rows[0].length + doubleMargin, rows.length + doubleMargin);
        bitMatrix.clear();
        // rows are drawn bottom-up, starting just above the bottom margin
        int y = bitMatrix.getHeight() - margin - 1;
        int rowIndex = 0;
        // After the last row, y has reached margin, so the top margin stays empty as well.
        while (rowIndex < rows.length) {
            byte[] row = rows[rowIndex];
            for (int x = 0; x < rows[0].length; x++) {
                // Only bytes equal to 1 are set; every other value stays white after clear().
                if (row[x] == 1) {
                    bitMatrix.set(x + margin, y);
                }
            }
            rowIndex++;
            y--;
        }
        return bitMatrix;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat barcodeFormat, int width, int height, Map<EncodeHintType, ?> map) throws WriterException {
        if (barcodeFormat != BarcodeFormat.PDF_417) {
            throw new IllegalArgumentException(StringDecoder.decode("").intern() + barcodeFormat);
        } else {
            Pdf417Encoder pdf417Encoder = new Pdf417Encoder();
            // Defaults used when no hint overrides them: a margin of 30 and error-correction level
            // 2.
            int margin = 30;
            int errorCorrectionLevel = 2;
            if (map != null) {
                if (map.containsKey(EncodeHintType.PDF417_COMPACT)) {
                    // Boolean.valueOf yields true only for the text "true" in any letter case; any
                    // other value turns compact mode off.
                    pdf417Encoder.setCompact(Boolean.valueOf(map.get(EncodeHintType.PDF417_COMPACT).toString()).booleanValue());
                }
                if (map.containsKey(EncodeHintType.COMPACTION)) {
                    // The hint's text must equal a Compaction constant name exactly, or valueOf
                    // throws IllegalArgumentException.
                    pdf417Encoder.setCompaction(Compaction.valueOf(map.get(EncodeHintType.COMPACTION).toString()));
                }
                if (map.containsKey(EncodeHintType.DIMENSIONS)) {
                    Dimensions dimensions = (Dimensions) map.get(EncodeHintType.DIMENSIONS);
                    pdf417Encoder.setDimensions(dimensions.getMinCols(), dimensions.getMaxCols(), dimensions.getMinRows(), dimensions.getMaxRows());
                }
                if (map.containsKey(EncodeHintType.MARGIN)) {
                    try {
                        // A non-numeric margin throws NumberFormatException, which is rethrown to
                        // the caller unchanged.
                        margin = Integer.parseInt(map.get(EncodeHintType.MARGIN).toString());
                    } catch (Exception e) {
                        throw e;
                    }
                }
                if (map.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                    try {
                        errorCorrectionLevel = Integer.parseInt(map.get(EncodeHintType.ERROR_CORRECTION).toString());
                    } catch (Exception e2) {
                        throw e2;
                    }
                }
                if (map.containsKey(EncodeHintType.CHARSET)) {
                    pdf417Encoder.setCharset(Charset.forName(map.get(EncodeHintType.CHARSET).toString()));
                }
            }
            return buildMatrix(pdf417Encoder, contents, errorCorrectionLevel, width, height, margin);
        }
    }
}
