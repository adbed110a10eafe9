package com.huawei.hms.scankit.core;

/**
 * Keys of the hint map handed to the writers; the readable names that mean a lettered hint are aliases of it.
 * a: error correction, b: character set, c: Data Matrix shape, d: minimum size, e: maximum size, f: margin,
 * m: QR code carries a logo.
 */
public enum EncodeHintType {
    a, b, c, d, e, f, m, LAYERS, PDF417_COMPACT, COMPACTION, DIMENSIONS;

    public static final EncodeHintType ERROR_CORRECTION = a;
    public static final EncodeHintType CHARACTER_SET = b;
    public static final EncodeHintType CHARSET = b;
    public static final EncodeHintType MARGIN = f;
}
