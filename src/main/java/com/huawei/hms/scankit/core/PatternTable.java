package com.huawei.hms.scankit.core;

/**
 * ITF: narrow (1) and wide (3) widths of the five elements of each digit.
 */
final class PatternTable {
    static final int[][] digitPatterns = {
        {1, 1, 3, 3, 1}, {3, 1, 1, 1, 3}, {1, 3, 1, 1, 3}, {3, 3, 1, 1, 1}, {1, 1, 3, 1, 3},
        {3, 1, 3, 1, 1}, {1, 3, 3, 1, 1}, {1, 1, 1, 3, 3}, {3, 1, 1, 3, 1}, {1, 3, 1, 3, 1}
    };

    private PatternTable() {
    }
}
