/*
 * Static wrappers around android.util.Log at info, warn and error levels. Each one puts a fixed
 * prefix in front of the caller's tag and passes the message through unchanged.
 */
package com.huawei.updatesdk.a.a;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

public class a {
    public static void b(String tag, String msg) {
        Log.i(StringDecoder._se_v1("").intern() + tag, msg);
    }

    public static void c(String tag, String msg) {
        Log.w(StringDecoder._se_v1("").intern() + tag, msg);
    }

    public static void a(String tag, String msg) {
        Log.e(StringDecoder._se_v1("").intern() + tag, msg);
    }

    public static void a(String tag, String msg, Throwable t) {
        Log.e(StringDecoder._se_v1("").intern() + tag, msg, t);
    }
}
