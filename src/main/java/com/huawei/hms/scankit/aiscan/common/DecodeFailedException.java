package com.huawei.hms.scankit.aiscan.common;

/**
 * A reader could not decode the row.
 */
public class DecodeFailedException extends ScanException {
    public static DecodeFailedException getInstance() {
        return new DecodeFailedException();
    }
}
