/*
 * Formats values for display: a rounded percentage capped at 100, a percent string for the current
 * locale, a byte size shown in megabytes inside a string resource, and a null-safe check for empty
 * lists.
 */
package com.huawei.updatesdk.util;

import android.content.Context;

import apkmanager.stringen.v1.StringDecoder;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.List;

/**
 * 格式化
 * 
 */
public class FormatUtil {
    /**
     * 计算百分比，并取整，最大为100
     * 
     * @param position
     *            被除数
     * @param count
     *            除数
     * @return int 结果
     */
    public static int percentOf(long position, long count) {
        if (count <= 0L) {
            return 0;
        }

        // Example: position 1 of count 3 gives 33.33, which rounds to 33; position 5 of count 4
        // gives 125, which is capped to 100.
        int ret = (int) Math.round((((double) position / (double) count) * 100));
        return Math.min(ret, 100);
    }

    /**
     * 格式化进度
     * 
     * @param percent
     *            进度
     * @return 格式化后的进度
     */
    public static String formatPercent(int percent) {
        NumberFormat fmt = NumberFormat.getPercentInstance();
        fmt.setMinimumFractionDigits(0);
        // Divides by 100 because the percent formatter multiplies by 100, so 45 becomes 0.45 and
        // formats as 45 percent in the default locale's pattern.
        return fmt.format((double) percent / (double) 100);
    }

    /**
     * 格式化大小
     * 
     * @param context
     *            context
     * @param size
     *            size
     * @return String
     */
    public static String formatSize(Context context, long size) {
        String resourceName = StringDecoder._se_v1("").intern();
        String value = "";
        // A size of 0 fills the resource with a decoded fixed text instead of a number.
        if (size == 0) {
            return context.getString(ResourceUtil.getStringId(context, resourceName),
                StringDecoder._se_v1("").intern());
        }
        DecimalFormat df = null;
        // Thresholds are in bytes. Above 104857, about 0.1 MB, one decimal pattern is used; above
        // 10485, about 0.01 MB, another is used. Smaller and negative sizes fall through to a
        // fixed text.
        if (size > 104857) {
            df = new DecimalFormat(StringDecoder._se_v1("").intern());
        } else if (size > 10485) {
            df = new DecimalFormat(StringDecoder._se_v1("").intern());
        }
        if (df != null) {
            // Divides bytes by 1048576 to get megabytes; for example, 2097152 bytes is 2.0 before
            // the pattern is applied.
            value = df.format(size / (1024.00 * 1024.00));
            return context.getString(ResourceUtil.getStringId(context, resourceName), value);
        }
        return context.getString(ResourceUtil.getStringId(context, resourceName), StringDecoder._se_v1("").intern());
    }

    public static boolean isEmpty(List<?> list) {
        if (list == null || list.size() <= 0) {
            return true;
        }

        return false;
    }
}
