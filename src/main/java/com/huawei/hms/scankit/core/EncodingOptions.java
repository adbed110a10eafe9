package com.huawei.hms.scankit.core;

import com.google.zxing.datamatrix.encoder.SymbolShapeHint;

/**
 * Data Matrix symbol shape: any (DEFAULT), square only, or rectangular only.
 */
public enum EncodingOptions {
    DEFAULT(SymbolShapeHint.FORCE_NONE), SQUARE(SymbolShapeHint.FORCE_SQUARE),
    RECTANGLE(SymbolShapeHint.FORCE_RECTANGLE);

    final SymbolShapeHint shape;

    EncodingOptions(SymbolShapeHint shape) {
        this.shape = shape;
    }
}
