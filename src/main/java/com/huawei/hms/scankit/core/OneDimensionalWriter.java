package com.huawei.hms.scankit.core;

import com.huawei.hms.hmsscankit.WriterException;
import com.huawei.hms.scankit.aiscan.common.BarcodeFormat;

import java.util.Map;

/**
 * Base of the linear writers: draws the bar pattern of {@link #encode(String)} into a matrix with a margin.
 */
public abstract class OneDimensionalWriter implements Writer2 {
    private static final int DEFAULT_MARGIN = 10;

    // Writes the pattern's runs of alternating colours from pos on; returns the width written.
    public static int appendPattern(boolean[] target, int pos, int[] pattern, boolean startColor) {
        boolean color = startColor;
        int added = 0;
        for (int len : pattern) {
            for (int j = 0; j < len; j++) {
                target[pos++] = color;
            }
            added += len;
            color = !color;
        }
        return added;
    }

    @Override
    public BitMatrix encode(String contents, BarcodeFormat format, int width, int height,
            Map<EncodeHintType, ?> hints) throws WriterException {
        if (contents.isEmpty()) {
            throw new IllegalArgumentException("empty contents");
        }
        if (width < 0 || height < 0) {
            throw new IllegalArgumentException("negative size " + width + 'x' + height);
        }
        int margin = DEFAULT_MARGIN;
        if (hints != null && hints.containsKey(EncodeHintType.MARGIN)) {
            margin = Integer.parseInt(hints.get(EncodeHintType.MARGIN).toString());
        }
        return render(encode(contents), width, height, margin);
    }

    // Scales the pattern to the width, the full height, centred, with margin modules on both sides.
    private static BitMatrix render(boolean[] code, int width, int height, int margin) {
        int inputWidth = code.length;
        int fullWidth = inputWidth + margin;
        int outputWidth = Math.max(width, fullWidth);
        int outputHeight = Math.max(1, height);
        int multiple = outputWidth / fullWidth;
        int leftPadding = (outputWidth - (inputWidth * multiple)) / 2;
        BitMatrix output = new BitMatrix(outputWidth, outputHeight);
        for (int inputX = 0, outputX = leftPadding; inputX < inputWidth; inputX++, outputX += multiple) {
            if (code[inputX]) {
                output.setRegion(outputX, 0, multiple, outputHeight);
            }
        }
        return output;
    }

    public abstract boolean[] encode(String contents);
}
