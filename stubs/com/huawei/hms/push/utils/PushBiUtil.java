/*
 * Stand-in for the push analytics report: keeps the exit records of push calls in memory (newest 100) instead of
 * sending them.
 */
package com.huawei.hms.push.utils;

import android.content.Context;

import com.huawei.hms.common.internal.ResponseErrorCode;

import java.util.ArrayList;
import java.util.List;

public final class PushBiUtil {
    private static final int MAX_RECORDS = 100;
    private static final List<String> RECORDS = new ArrayList<>();

    private PushBiUtil() {
    }

    public static void reportExit(Context context, String apiName, ResponseErrorCode errorCode) {
        if (context == null || errorCode == null) {
            return;
        }
        synchronized (RECORDS) {
            if (RECORDS.size() == MAX_RECORDS) {
                RECORDS.remove(0);
            }
            RECORDS.add(context.getPackageName() + '|' + apiName + '|' + errorCode.getErrorCode());
        }
    }

    /** Records "package|api|code", oldest first. */
    public static List<String> getRecords() {
        synchronized (RECORDS) {
            return new ArrayList<>(RECORDS);
        }
    }
}
