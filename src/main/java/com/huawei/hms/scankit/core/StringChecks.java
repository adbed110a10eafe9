/*
 * Compares strings with TextUtils.equals, so two nulls count as equal and a single null does not.
 */
package com.huawei.hms.scankit.core;

import android.text.TextUtils;

/** String comparisons. */
public class StringChecks {
    public static boolean isEqual(String a, String b) {
        return TextUtils.equals(a, b);
    }
}
