package com.huawei.hms.scankit.core;

/**
 * EAN-13: the first digit chooses which of the next six digits use the G (bit set) instead of the L patterns.
 */
final class UpcTables {
    static final int[] PARITIES = {0x00, 0x0B, 0x0D, 0x0E, 0x13, 0x19, 0x1C, 0x15, 0x16, 0x1A};

    private UpcTables() {
    }
}
