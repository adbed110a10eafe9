/*
 * Arithmetic modulo 929 through exp and log tables: multiply adds logarithms, while add and
 * subtract reduce sums directly. zero is the zero polynomial of this field.
 */
package com.huawei.hms.scankit.core;

/**
 * The PDF417 field: integers modulo 929, generator 3.
 */
final class FiniteField {
    static final FiniteField PDF417 = new FiniteField(929, 3);

    private final int modulus;
    private final int[] expTable;
    private final int[] logTable;
    private final GfPoly zero;

    FiniteField(int modulus, int generator) {
        this.modulus = modulus;
        expTable = new int[modulus];
        logTable = new int[modulus];
        int x = 1;
        for (int i = 0; i < modulus; i++) {
            expTable[i] = x;
            x = (x * generator) % modulus;
        }
        // Stops at modulus - 1 because expTable[928] is 1 again, which would overwrite logTable[1]
        // = 0.
        for (int i = 0; i < modulus - 1; i++) {
            logTable[expTable[i]] = i;
        }
        zero = new GfPoly(this, new int[] {0});
    }

    GfPoly getZero() {
        return zero;
    }

    int add(int a, int b) {
        return (a + b) % modulus;
    }

    int subtract(int a, int b) {
        // Adding modulus first keeps the result non-negative for inputs in 0..928.
        return (modulus + a - b) % modulus;
    }

    int multiply(int a, int b) {
        if (a == 0 || b == 0) {
            return 0;
        }
        // 3 * 9: the logs 1 + 2 give 3, and expTable[3] = 27.
        return expTable[(logTable[a] + logTable[b]) % (modulus - 1)];
    }
}
