/*
 * Renders text as a two-dimensional matrix barcode. encode checks its arguments and reads optional
 * hints, then turns the contents into a codeword string with Jd.a and picks a symbol size from
 * that string's length. It then adds ECC200 error correction and lets ZXing's DefaultPlacement lay
 * the bits out. The first helper wraps the placed data area in region borders, and the second
 * scales and centres the result within the requested size.
 */
package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import com.google.zxing.datamatrix.encoder.DefaultPlacement;
import com.google.zxing.datamatrix.encoder.ErrorCorrection;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;
import com.huawei.hms.scankit.core.BitMatrix;
import com.huawei.hms.scankit.core.BitMatrix2;
import com.huawei.hms.scankit.core.Charset2;
import com.huawei.hms.scankit.core.EncodeHintType;
import com.huawei.hms.scankit.core.EncodingOptions;
import com.huawei.hms.scankit.core.EncodingResult;
import com.huawei.hms.scankit.core.Jd;
import com.huawei.hms.scankit.core.Writer2;

import java.util.Map;

public final class zd implements Writer2 {
    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height, Map<EncodeHintType, ?> hints) {
        // The checks run in this order, so empty contents are rejected before the format is looked
        // at. Only BarcodeFormat.f is accepted. A zero width or height passes and leads to the
        // smallest output in the scaling step.
        if (contents.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else if (format != BarcodeFormat.f) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        } else if (width < 0 || height < 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + width + 'x' + height);
        }
        EncodingOptions options = EncodingOptions.DEFAULT;
        Charset2 maxSize = null;
        // The quiet zone defaults to four modules on each side when the hints map is null or has
        // no EncodeHintType.f key.
        int margin = 4;
        Charset2 minSize = null;
        if (hints != null) {
            // Each hint value is cast directly, so a value of the wrong type throws
            // ClassCastException, while a null value keeps the default.
            EncodingOptions requestedOptions = (EncodingOptions) hints.get(EncodeHintType.c);
            if (requestedOptions != null) {
                options = requestedOptions;
            }
            Charset2 requestedMinSize = (Charset2) hints.get(EncodeHintType.d);
            if (requestedMinSize != null) {
                minSize = requestedMinSize;
            }
            Charset2 requestedMaxSize = (Charset2) hints.get(EncodeHintType.e);
            if (requestedMaxSize != null) {
                maxSize = requestedMaxSize;
            }
            if (hints.containsKey(EncodeHintType.f)) {
                // The value may be any object whose string form is an integer; anything else
                // throws NumberFormatException. It becomes the quiet zone handed to the scaling
                // step.
                margin = Integer.parseInt(hints.get(EncodeHintType.f).toString());
            }
        }
        String input = Jd.a(contents, options, minSize, maxSize);
        // The symbol is chosen from the length of the string Jd.a produced, with the same options
        // and size limits.
        EncodingResult encodingResult = EncodingResult.lookup(input.length(), options, minSize, maxSize, true);
        String interleaved = ErrorCorrection.encodeECC200(input, encodingResult.symbolInfo);
        // place() must run before the helper reads bits with getBit, because the placement only
        // fills its bits when place is called.
        DefaultPlacement byteMatrix = new DefaultPlacement(interleaved, encodingResult.getSymbolDataWidth(), encodingResult.getSymbolDataHeight());
        byteMatrix.place();
        return a(byteMatrix, encodingResult, width, height, margin);
    }

    // Copies the placed modules into a matrix, adding the borders around each data region
    private static BitMatrix a(DefaultPlacement byteMatrix, EncodingResult encodingResult, int width, int height, int quietZone) {
        int columns = encodingResult.getSymbolDataWidth();
        int rows = encodingResult.getSymbolDataHeight();
        // Each data row writes one left and one right border bit per region, and each region adds
        // a top and a bottom row. For a single 8 by 8 region the loops fill 1 + 8 + 1 = 10 columns
        // and 10 rows, so the symbol width and height must equal these totals.
        BitMatrix2 matrix = new BitMatrix2(encodingResult.getSymbolWidth(), encodingResult.getSymbolHeight());
        int matrixY = 0;
        for (int row = 0; row < rows; row++) {
            int topX = 0;
            // Alternating border above a region
            if (row % encodingResult.regionHeight == 0) {
                for (int i = 0; i < encodingResult.getSymbolWidth(); i++) {
                    matrix.setBit(topX, matrixY, i % 2 == 0);
                    topX++;
                }
                matrixY++;
            }
            int matrixX = 0;
            for (int column = 0; column < columns; column++) {
                // Solid border left of a region
                if (column % encodingResult.regionWidth == 0) {
                    matrix.setBit(matrixX, matrixY, true);
                    matrixX++;
                }
                matrix.setBit(matrixX, matrixY, byteMatrix.getBit(column, row));
                matrixX++;
                // Alternating border right of a region
                int regionWidth = encodingResult.regionWidth;
                if (column % regionWidth == regionWidth - 1) {
                    // The right border is set only on even data rows, so it alternates down the
                    // side, unlike the solid left border.
                    matrix.setBit(matrixX, matrixY, row % 2 == 0);
                    matrixX++;
                }
            }
            matrixY++;
            // Solid border below a region
            int regionHeight = encodingResult.regionHeight;
            if (row % regionHeight == regionHeight - 1) {
                int bottomX = 0;
                for (int i = 0; i < encodingResult.getSymbolWidth(); i++) {
                    matrix.setBit(bottomX, matrixY, true);
                    bottomX++;
                }
                matrixY++;
            }
        }
        return a(matrix, width, height, quietZone);
    }

    // Scales the symbol up to the requested size and centres it
    private static BitMatrix a(BitMatrix2 input, int maxWidth, int maxHeight, int quietZone) {
        int inputWidth = input.getWidth();
        int inputHeight = input.getHeight();
        // Example: a 10 by 10 symbol with quiet zone 4 needs 18. For a 100 by 100 request,
        // outputWidth is 100, scaleFactor is 100 / 18 = 5 and leftPadding is (100 - 50) / 2 = 25,
        // so the quiet zone is whatever padding remains.
        int inputWidthWithQuietZone = (quietZone * 2) + inputWidth;
        int inputHeightWithQuietZone = (quietZone * 2) + inputHeight;
        // Taking the max keeps the output at least as large as the symbol plus its quiet zone, so
        // scaleFactor is never below 1.
        int outputWidth = Math.max(maxWidth, inputWidthWithQuietZone);
        int outputHeight = Math.max(maxHeight, inputHeightWithQuietZone);
        int scaleFactor = Math.min(outputWidth / inputWidthWithQuietZone, outputHeight / inputHeightWithQuietZone);
        int leftPadding = (outputWidth - (inputWidth * scaleFactor)) / 2;
        int topPadding = (outputHeight - (inputHeight * scaleFactor)) / 2;
        BitMatrix output;
        // When either requested side is smaller than the bare symbol, the output is exactly the
        // symbol size with no padding. scaleFactor is then 1 because that side fell back to the
        // quiet-zone size: a width of 5 for a 10-wide symbol gives 18 / 18 = 1.
        if (maxHeight >= inputHeight && maxWidth >= inputWidth) {
            output = new BitMatrix(outputWidth, outputHeight);
        } else {
            output = new BitMatrix(inputWidth, inputHeight);
            leftPadding = 0;
            topPadding = 0;
        }
        output.clear();
        int inputY = 0;
        for (int outputY = topPadding; inputY < inputHeight; outputY += scaleFactor) {
            int outputX = leftPadding;
            // Each set input module becomes a scaleFactor by scaleFactor square, and unset modules
            // stay clear.
            for (int inputX = 0; inputX < inputWidth; outputX += scaleFactor) {
                if (input.get(inputX, inputY) == 1) {
                    output.setRegion(outputX, outputY, scaleFactor, scaleFactor);
                }
                inputX++;
            }
            inputY++;
        }
        return output;
    }
}
