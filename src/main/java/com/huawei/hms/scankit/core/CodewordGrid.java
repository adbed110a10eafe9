/*
 * Stores at most one CodeRange per image row of a bounding box, indexed from the box's minimum Y.
 * Callers work in image rows, and toIndex maps them into the array. Subclasses read and rewrite
 * the shared array returned by getCodewords, and getNearestCodeword fills gaps by looking at
 * neighbouring rows.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import java.util.Formatter;

/**
 * 解码结果根据位置信息分类
 *
 */
class CodewordGrid {

    private final BoundingBox boundingBox;

    private final CodeRange[] codewords;

    CodewordGrid(BoundingBox box) {
        this.boundingBox = new BoundingBox(box);
        // There is one slot per row, both ends included: minY 10 and maxY 14 give five slots, and
        // row 12 maps to index 2.
        codewords = new CodeRange[(box.getMaxY() - box.getMinY() + 1)];
    }

    final BoundingBox getBoundingBox() {
        return boundingBox;
    }

    /**
     * A row outside the box produces an index outside the array and raises
     * ArrayIndexOutOfBoundsException.
     */
    final CodeRange getCodeword(int imageRow) {
        return codewords[toIndex(imageRow)];
    }

    final void setCodeword(int imageRow, CodeRange codeword) {
        codewords[toIndex(imageRow)] = codeword;
    }

    final CodeRange getNearestCodeword(int imageRow) {
        CodeRange codeword = getCodeword(imageRow);
        if (codeword != null) {
            return codeword;
        }
        // Searches up to four rows away, checking the row above before the row below at each
        // distance; only the neighbours are bounds-checked, not the requested row itself.
        for (int i = 1; i < 5; i++) {
            int nearImageRow = toIndex(imageRow) - i;
            if (nearImageRow >= 0) {
                codeword = codewords[nearImageRow];
                if (codeword != null) {
                    return codeword;
                }
            }
            nearImageRow = toIndex(imageRow) + i;
            if (nearImageRow < codewords.length) {
                codeword = codewords[nearImageRow];
                if (codeword != null) {
                    return codeword;
                }
            }
        }
        return null;
    }

    final CodeRange[] getCodewords() {
        // Returns the internal array itself, so writes by callers change this grid.
        return codewords;
    }

    final int toIndex(int imageRow) {
        return imageRow - boundingBox.getMinY();
    }

    @Override
    public String toString() {
        try (Formatter formatter = new Formatter()) {
            // row counts array slots from zero, not image rows.
            int row = 0;
            for (CodeRange codeword : codewords) {
                if (codeword == null) {
                    formatter.format(StringDecoder._se_v1("").intern(), row++);
                    continue;
                }
                formatter.format(StringDecoder._se_v1("").intern(), row++, codeword.getCachedIndex(),
                    codeword.getRow());
            }
            return formatter.toString();
        }
    }
}
