package com.huawei.hms.scankit.aiscan.common;

/**
 * A scan step found nothing it could use.
 */
public class ScanException extends Exception {
    public static ScanException getInstance() {
        return new ScanException();
    }
}
