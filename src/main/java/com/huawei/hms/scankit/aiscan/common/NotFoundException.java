package com.huawei.hms.scankit.aiscan.common;

/**
 * No pattern was found where one was looked for.
 */
public class NotFoundException extends DecodeException {
    public static NotFoundException getInstance() {
        return new NotFoundException();
    }
}
