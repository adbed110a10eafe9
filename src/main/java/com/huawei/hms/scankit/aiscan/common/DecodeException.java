/*
 * Signals a failed decode; getInstance makes a new exception on each call.
 */
package com.huawei.hms.scankit.aiscan.common;

/**
 * Decoding a symbol failed.
 */
public class DecodeException extends ScanException {
    public static DecodeException getInstance() {
        return new DecodeException();
    }
}
