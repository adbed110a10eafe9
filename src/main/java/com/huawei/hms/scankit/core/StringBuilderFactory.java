package com.huawei.hms.scankit.core;

/** A builder started with the given text. */
public class StringBuilderFactory {
    public static StringBuilder create(String start) {
        return new StringBuilder(String.valueOf(start));
    }
}
