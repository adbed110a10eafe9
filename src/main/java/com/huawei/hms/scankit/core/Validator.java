package com.huawei.hms.scankit.core;

/** Joins URL parts (the checks themselves are {@code p.l}). */
public class Validator {
    public static String join(String first, String second, String third, String fourth) {
        return StringBuilderFactory.create(first).append(second).append(third).append(fourth).toString();
    }
}
