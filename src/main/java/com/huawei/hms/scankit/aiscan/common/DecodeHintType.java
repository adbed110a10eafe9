package com.huawei.hms.scankit.aiscan.common;

/**
 * Keys of the hint map handed to the readers.
 */
public enum DecodeHintType {
}
