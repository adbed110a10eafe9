/*
 * Turns text into an Aztec symbol and scales it into a BitMatrix of the requested size. encode
 * reads optional hints for charset, error correction, layer count and margin, and falls back to
 * defaults for any hint that is absent. It passes them to encodeInternal, which encodes the bytes
 * with AztecEncoder and hands the result to renderMatrix for scaling and centring. Any format
 * other than AZTEC is rejected with an IllegalArgumentException.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Map;

public final class BarcodeWriter2 implements Writer2 {

    /**
     * Scales each module of the encoded matrix to a square block of the largest whole size that
     * fits. The output is at least as big as the symbol plus the margin on every side, and the
     * symbol is centred in it. A null matrix from the code raises IllegalStateException.
     */
    private static BitMatrix renderMatrix(AztecCode code, int width, int height, int margin) {
        BitMatrix input = code.getMatrix();
        if (input != null) {
            int inputWidth = input.getWidth();
            int inputHeight = input.getHeight();
            int quietZone = margin * 2;
            int paddedWidth = inputWidth + quietZone;
            int paddedHeight = inputHeight + quietZone;
            int outputWidth = Math.max(width, paddedWidth);
            int outputHeight = Math.max(height, paddedHeight);
            // Example: a 21x21 symbol with margin 4 is padded to 29, so a 100x100 request gives a
            // 100x100 output and multiple = min(100/29, 100/29) = 3. If the request is smaller
            // than 29, the output grows to 29 and multiple is 1.
            int multiple = Math.min(outputWidth / paddedWidth, outputHeight / paddedHeight);
            // The padding centres the scaled symbol, so the margin only limits the scale. With the
            // numbers above, (100 - 21*3) / 2 = 18 pixels go on the left and top, which is more
            // than the requested margin.
            int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
            int topPadding = (outputHeight - (inputHeight * multiple)) / 2;
            BitMatrix output = new BitMatrix(outputWidth, outputHeight);
            int inputY = 0;
            while (inputY < inputHeight) {
                int outputX = leftPadding;
                int inputX = 0;
                while (inputX < inputWidth) {
                    if (input.get(inputX, inputY)) {
                        // Each set input module fills a multiple-by-multiple square. topPadding
                        // also serves as the current output row and moves down one block per input
                        // row.
                        output.setRegion(outputX, topPadding, multiple, multiple);
                    }
                    inputX++;
                    outputX += multiple;
                }
                inputY++;
                topPadding += multiple;
            }
            return output;
        }
        throw new IllegalStateException();
    }

    /**
     * Only AZTEC is encoded. The contents are first converted to bytes with the chosen charset,
     * which replaces characters it cannot map with its default substitute.
     */
    private static BitMatrix encodeInternal(String contents, BarcodeFormat format, int width, int height,
        Charset charset, int errorCorrection, int layers, int margin) {
        StringBuilder message;
        if (format == BarcodeFormat.AZTEC) {
            return renderMatrix(
                AztecEncoder.encode(contents.getBytes(charset), errorCorrection, layers), width, height, margin);
        }
        try {
            message = new StringBuilder();
        } catch (Exception e) {
            throw e;
        }
        // Unsupported formats end here, with a message made of a decoded prefix followed by the
        // format's name.
        message.append(StringDecoder._se_v1("").intern());
        message.append(format);
        throw new IllegalArgumentException(message.toString());
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
        Map<EncodeHintType, ?> hints) {
        // These defaults apply when no hint overrides them: margin 4, layers 0, ISO-8859-1, and an
        // error-correction value of 33 that is passed straight to AztecEncoder.encode.
        int margin = 4;
        int layers = 0;
        Charset charset = StandardCharsets.ISO_8859_1;
        Object errorCorrection = 33;
        if (hints != null) {
            if (hints.containsKey(EncodeHintType.CHARACTER_SET)) {
                // Hint values are read through toString, so both a Charset and its name work. An
                // unknown name makes Charset.forName throw.
                charset = Charset.forName(hints.get(EncodeHintType.CHARACTER_SET).toString());
            }
            if (hints.containsKey(EncodeHintType.ERROR_CORRECTION)) {
                try {
                    // A numeric hint works if its toString parses as an int, such as 25 or "25".
                    // Any other value makes NumberFormatException propagate out of encode.
                    errorCorrection = Integer.valueOf(Integer.parseInt(hints.get(EncodeHintType.ERROR_CORRECTION).toString()));
                } catch (Exception e) {
                    throw e;
                }
            }
            if (hints.containsKey(EncodeHintType.LAYERS)) {
                try {
                    layers = Integer.valueOf(Integer.parseInt(hints.get(EncodeHintType.LAYERS).toString()));
                } catch (Exception e) {
                    throw e;
                }
            }
            if (hints.containsKey(EncodeHintType.MARGIN)) {
                try {
                    margin = Integer.valueOf(Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString()));
                } catch (Exception e) {
                    throw e;
                }
            }
        }
        return encodeInternal(contents, format, width, height, charset, ((Integer) errorCorrection).intValue(), layers, margin);
    }
}
