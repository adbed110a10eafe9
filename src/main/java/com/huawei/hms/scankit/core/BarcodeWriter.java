package com.huawei.hms.scankit.core;

/**
 * Base of the UPC/EAN writers; their bar pattern comes from {@link #encodeBits(String)}.
 */
public abstract class BarcodeWriter extends OneDimensionalWriter {
    @Override
    public final boolean[] encode(String contents) {
        return encodeBits(contents);
    }

    public abstract boolean[] encodeBits(String contents);
}
