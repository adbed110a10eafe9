/*
 * Picks a Data Matrix symbol through the zxing library's SymbolInfo.lookup, with the shape taken
 * from EncodingOptions and the size bounds converted from Charset2. The getters then expose the
 * chosen symbol's capacity and sizes as read from SymbolInfo.
 */
package com.huawei.hms.scankit.core;

import com.google.zxing.datamatrix.encoder.SymbolInfo;

/**
 * The Data Matrix symbol chosen for a number of codewords, looked up in the zxing library's symbol table.
 */
public final class EncodingResult {
    public final SymbolInfo symbolInfo;
    // width and height of one data region
    public final int regionWidth;
    public final int regionHeight;

    private EncodingResult(SymbolInfo symbolInfo) {
        this.symbolInfo = symbolInfo;
        this.regionWidth = symbolInfo.matrixWidth;
        this.regionHeight = symbolInfo.matrixHeight;
    }

    public static EncodingResult lookup(int dataCodewords, EncodingOptions shape, Charset2 minSize,
            Charset2 maxSize, boolean fail) {
        // A null bound stays null and means no bound. With fail true the library throws when no
        // symbol fits; otherwise it returns null, which becomes a null result here.
        SymbolInfo info = SymbolInfo.lookup(dataCodewords, shape.shape, Charset2.toDimension(minSize),
                Charset2.toDimension(maxSize), fail);
        return info == null ? null : new EncodingResult(info);
    }

    public int getDataCapacity() {
        return symbolInfo.getDataCapacity();
    }

    public int getSymbolDataWidth() {
        return symbolInfo.getSymbolDataWidth();
    }

    public int getSymbolDataHeight() {
        return symbolInfo.getSymbolDataHeight();
    }

    public int getSymbolWidth() {
        return symbolInfo.getSymbolWidth();
    }

    public int getSymbolHeight() {
        return symbolInfo.getSymbolHeight();
    }
}
