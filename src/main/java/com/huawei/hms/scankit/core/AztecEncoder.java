package com.huawei.hms.scankit.core;

/**
 * Aztec: the symbol is encoded by the zxing library's encoder.
 */
final class AztecEncoder {
    private AztecEncoder() {
    }

    static AztecCode encode(byte[] data, int minEccPercent, int layers) {
        return new AztecCode(AztecCode.copy(com.google.zxing.aztec.encoder.Encoder.encode(data, minEccPercent, layers)
                .getMatrix()));
    }
}
