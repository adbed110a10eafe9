package com.xiaomi.push;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

/** Device facts for the stats records. */
public final class ib {
    private ib() {
    }

    /** A release ROM ("user" build) waits longer before a delayed upload check. */
    public static boolean a() {
        return "user".equals(Build.TYPE);
    }

    /** A device id derived from the build's hardware facts. */
    public static String c() {
        String facts = Build.BOARD + Build.BRAND + Build.DEVICE + Build.HARDWARE + Build.MANUFACTURER + Build.MODEL + Build.PRODUCT;
        return UUID.nameUUIDFromBytes(facts.getBytes(StandardCharsets.UTF_8)).toString();
    }
}
