package com.huawei.hms.scankit.aiscan.common;

/**
 * Decoded data break the rules of their format.
 */
public class FormatException extends ScanException {
    public static FormatException getInstance() {
        return new FormatException();
    }
}
