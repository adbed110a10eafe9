package com.huawei.hms.scankit.core;

/**
 * One step of an Aztec high-level encoding, linked to the step before it: either a code of a number of bits
 * or a binary shift of a run of bytes.
 */
final class EncodeNode {
    static final EncodeNode INITIAL = new EncodeNode(null, 0, 0, false);

    private final EncodeNode previous;
    private final int value;
    private final int count;
    private final boolean binaryShift;

    private EncodeNode(EncodeNode previous, int value, int count, boolean binaryShift) {
        this.previous = previous;
        this.value = value;
        this.count = count;
        this.binaryShift = binaryShift;
    }

    EncodeNode next() {
        return previous;
    }

    EncodeNode extend(int value, int bits) {
        return new EncodeNode(this, value, bits, false);
    }

    EncodeNode appendShift(int start, int byteCount) {
        return new EncodeNode(this, start, byteCount, true);
    }

    void emit(BitArray bits, byte[] text) {
        if (!binaryShift) {
            bits.appendBits(value, count);
            return;
        }
        for (int i = 0; i < count; i++) {
            if (i == 0 || (i == 31 && count <= 62)) {
                // binary shift code, then the length (5 bits, or 5 + 11 bits past 62 bytes)
                bits.appendBits(31, 5);
                if (count > 62) {
                    bits.appendBits(count - 31, 16);
                } else if (i == 0) {
                    bits.appendBits(Math.min(count, 31), 5);
                } else {
                    bits.appendBits(count - 31, 5);
                }
            }
            bits.appendBits(text[value + i], 8);
        }
    }
}
