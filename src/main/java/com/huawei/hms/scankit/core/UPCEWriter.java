package com.huawei.hms.scankit.core;

/**
 * UPC-E: the bar pattern comes from the zxing library's writer, drawn by {@link OneDimensionalWriter}.
 */
public final class UPCEWriter extends OneDimensionalWriter {
    @Override
    public boolean[] encode(String contents) {
        return new com.google.zxing.oned.UPCEWriter().encode(contents);
    }
}
