/*
 * Wraps the zxing PDF417 encoder, forwarding layout settings to it and converting its exception
 * type. The setters must run before encode, because generateBarcodeLogic uses them. build reads
 * the matrix that the last successful encode produced.
 */
package com.huawei.hms.scankit.core;

import com.google.zxing.pdf417.encoder.Compaction;
import com.google.zxing.pdf417.encoder.PDF417;

import com.huawei.hms.hmsscankit.WriterException;

import java.nio.charset.Charset;

/**
 * PDF417: the symbol is laid out by the zxing library's encoder; {@link #build(int, int)} gives its scaled rows.
 */
final class Pdf417Encoder {
    private final PDF417 pdf417 = new PDF417();

    void encode(String contents, int errorCorrectionLevel) throws WriterException {
        try {
            // Only the message of the library exception is carried into this package's
            // WriterException.
            pdf417.generateBarcodeLogic(contents, errorCorrectionLevel);
        } catch (com.google.zxing.WriterException e) {
            throw new WriterException(e.getMessage());
        }
    }

    Pdf417Encoder getCodec() {
        return this;
    }

    /**
     * The scale factors multiply each module horizontally and vertically.
     */
    byte[][] build(int xScale, int yScale) {
        return pdf417.getBarcodeMatrix().getScaledMatrix(xScale, yScale);
    }

    void setCompact(boolean compact) {
        pdf417.setCompact(compact);
    }

    void setCompaction(Compaction compaction) {
        pdf417.setCompaction(compaction);
    }

    void setDimensions(int minCols, int maxCols, int minRows, int maxRows) {
        // The library takes the maximums first, so the arguments are reordered here.
        pdf417.setDimensions(maxCols, minCols, maxRows, minRows);
    }

    void setCharset(Charset charset) {
        pdf417.setEncoding(charset);
    }
}
