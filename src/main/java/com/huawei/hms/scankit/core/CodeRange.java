/*
 * Records a range with start, end, offset and row, plus an index e. The index starts at -1 until
 * b(int) or computeIndex sets it, and the a/g checks compare that index with the offset.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

final class CodeRange {
    private int e = -1;
    private final int a;
    private final int b;
    private final int c;
    private final int d;

    CodeRange(int start, int end, int offset, int row) {
        this.a = start;
        this.b = end;
        this.c = offset;
        this.d = row;
    }

    int a() {
        return this.c;
    }

    /**
     * -1 never matches; otherwise column 8 gives (8 % 3) * 3 = 6, so only offset 6 matches.
     */
    boolean a(int columnIndex) {
        return columnIndex != -1 && this.c == (columnIndex % 3) * 3;
    }

    int b() {
        return this.b;
    }

    void b(int cachedIndex) {
        this.e = cachedIndex;
    }

    int getCachedIndex() {
        return this.e;
    }

    int d() {
        return this.a;
    }

    int getRow() {
        return this.d;
    }

    int f() {
        return this.b - this.a;
    }

    boolean g() {
        return a(this.e);
    }

    void computeIndex() {
        // Row 65, offset 6: (65 / 30) * 3 + 6 / 3 = 2 * 3 + 2 = 8.
        this.e = ((this.d / 30) * 3) + (this.c / 3);
    }

    @Override
    public String toString() {
        return this.e + StringDecoder._se_v1("").intern() + this.d;
    }
}
