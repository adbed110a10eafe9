package com.huawei.hms.scankit.core;

/**
 * Code 128: the bar pattern comes from the zxing library's writer, drawn by {@link OneDimensionalWriter}.
 */
public final class Code128Writer extends OneDimensionalWriter {
    @Override
    public boolean[] encode(String contents) {
        return new com.google.zxing.oned.Code128Writer().encode(contents);
    }
}
