/*
 * Returns a decoded debug tag only when debugEnabled is set, which it never is, and an empty
 * string otherwise.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

public class DebugLog {

    public static final Boolean debugEnabled = false;

    public static String getDebugTag() {
        if (debugEnabled.booleanValue()) {
            return StringDecoder._se_v1("").intern();
        }
        return "";
    }
}
