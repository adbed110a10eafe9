package com.huawei.hms.scankit.aiscan.common;

/**
 * A check digit does not match.
 */
public class ChecksumException extends FormatException {
    public static ChecksumException getInstance() {
        return new ChecksumException();
    }
}
