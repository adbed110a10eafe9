package com.huawei.hms.scankit.p;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

public final class zd implements qd {
    @Override
    public bb a(String contents, BarcodeFormat format, int width, int height, Map<ke, ?> hints) {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern());
        } else if (format != BarcodeFormat.f) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + format);
        } else if (width < 0 || height < 0) {
            throw new IllegalArgumentException(StringDecoder._se_v1("").intern() + width + 'x' + height);
        }
        Ld options = Ld.b;
        nd maxSize = null;
        int margin = 4;
        nd minSize = null;
        if (hints != null) {
            Ld requestedOptions = (Ld) hints.get(ke.c);
            if (requestedOptions != null) {
                options = requestedOptions;
            }
            nd requestedMinSize = (nd) hints.get(ke.d);
            if (requestedMinSize != null) {
                minSize = requestedMinSize;
            }
            nd requestedMaxSize = (nd) hints.get(ke.e);
            if (requestedMaxSize != null) {
                maxSize = requestedMaxSize;
            }
            if (hints.containsKey(ke.f)) {
                margin = Integer.parseInt(hints.get(ke.f).toString());
            }
        }
        String input = Jd.a(contents, options, minSize, maxSize);
        Kd encodingResult = Kd.a(input.length(), options, minSize, maxSize, true);
        String interleaved = Id.a(input, encodingResult);
        Ed byteMatrix = new Ed(interleaved, encodingResult.e(), encodingResult.d());
        byteMatrix.a();
        return a(byteMatrix, encodingResult, width, height, margin);
    }

    // Copies the placed modules into a matrix, adding the borders around each data region
    private static bb a(Ed byteMatrix, Kd encodingResult, int width, int height, int quietZone) {
        int columns = encodingResult.e();
        int rows = encodingResult.d();
        je matrix = new je(encodingResult.g(), encodingResult.f());
        int matrixY = 0;
        for (int row = 0; row < rows; row++) {
            int topX = 0;
            // Alternating border above a region
            if (row % encodingResult.g == 0) {
                for (int i = 0; i < encodingResult.g(); i++) {
                    matrix.a(topX, matrixY, i % 2 == 0);
                    topX++;
                }
                matrixY++;
            }
            int matrixX = 0;
            for (int column = 0; column < columns; column++) {
                // Solid border left of a region
                if (column % encodingResult.f == 0) {
                    matrix.a(matrixX, matrixY, true);
                    matrixX++;
                }
                matrix.a(matrixX, matrixY, byteMatrix.a(column, row));
                matrixX++;
                // Alternating border right of a region
                int regionWidth = encodingResult.f;
                if (column % regionWidth == regionWidth - 1) {
                    matrix.a(matrixX, matrixY, row % 2 == 0);
                    matrixX++;
                }
            }
            matrixY++;
            // Solid border below a region
            int regionHeight = encodingResult.g;
            if (row % regionHeight == regionHeight - 1) {
                int bottomX = 0;
                for (int i = 0; i < encodingResult.g(); i++) {
                    matrix.a(bottomX, matrixY, true);
                    bottomX++;
                }
                matrixY++;
            }
        }
        return a(matrix, width, height, quietZone);
    }

    // Scales the symbol up to the requested size and centres it
    private static bb a(je input, int maxWidth, int maxHeight, int quietZone) {
        int inputWidth = input.c();
        int inputHeight = input.b();
        int inputWidthWithQuietZone = (quietZone * 2) + inputWidth;
        int inputHeightWithQuietZone = (quietZone * 2) + inputHeight;
        int outputWidth = Math.max(maxWidth, inputWidthWithQuietZone);
        int outputHeight = Math.max(maxHeight, inputHeightWithQuietZone);
        int scaleFactor = Math.min(outputWidth / inputWidthWithQuietZone, outputHeight / inputHeightWithQuietZone);
        int leftPadding = (outputWidth - (inputWidth * scaleFactor)) / 2;
        int topPadding = (outputHeight - (inputHeight * scaleFactor)) / 2;
        bb output;
        if (maxHeight >= inputHeight && maxWidth >= inputWidth) {
            output = new bb(maxWidth, maxHeight);
        } else {
            output = new bb(inputWidth, inputHeight);
            leftPadding = 0;
            topPadding = 0;
        }
        output.a();
        int inputY = 0;
        for (int outputY = topPadding; inputY < inputHeight; outputY += scaleFactor) {
            int outputX = leftPadding;
            for (int inputX = 0; inputX < inputWidth; outputX += scaleFactor) {
                if (input.a(inputX, inputY) == 1) {
                    output.a(outputX, outputY, scaleFactor, scaleFactor);
                }
                inputX++;
            }
            inputY++;
        }
        return output;
    }
}
