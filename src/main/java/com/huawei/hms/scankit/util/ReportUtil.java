package com.huawei.hms.scankit.util;

import android.content.Context;

import com.huawei.hms.scankit.core.AnalyticsManager;

/** Whether reporting is switched off (no context, or the analytics say so). */
public class ReportUtil {
    public static boolean isReportDisabled(Context context) {
        return context == null || AnalyticsManager.getInstance().isReportingDisabled();
    }
}
