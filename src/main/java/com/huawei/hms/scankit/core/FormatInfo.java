/*
 * Pairs a device identifier with its kind; ConfigManager uses PRIMARY for the IMEI, SECONDARY for
 * the serial and ALTERNATE for DeviceIdManager's id.
 */
package com.huawei.hms.scankit.core;

/** A device identifier and its kind. */
public class FormatInfo {
    public enum Type {
        FORMAT_ALTERNATE, FORMAT_PRIMARY, FORMAT_SECONDARY
    }

    private final Type type;
    private final String value;

    public FormatInfo(Type type, String value) {
        this.type = type;
        this.value = value;
    }

    public Type getType() {
        return type;
    }

    public String getValue() {
        return value;
    }
}
