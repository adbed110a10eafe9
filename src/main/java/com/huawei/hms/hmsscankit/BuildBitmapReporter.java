package com.huawei.hms.hmsscankit;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.SystemClock;

import com.huawei.hms.ml.scan.HmsBuildBitmapOption;
import com.huawei.hms.scankit.core.EventReporter;

/**
 * Records the outcome of each barcode bitmap build: what was asked for, the result code and how long it took;
 * the event goes to the scan kit's analytics through {@link EventReporter}.
 */
public final class BuildBitmapReporter {
    private BuildBitmapReporter() {
    }

    public static Bundle createReport(String contents, int scanType, int width, int height,
            HmsBuildBitmapOption option) {
        Bundle data = new Bundle();
        data.putString("apiName", "buildBitmap");
        data.putInt("scanType", scanType);
        data.putInt("width", width);
        data.putInt("height", height);
        data.putInt("contentLength", contents == null ? 0 : contents.length());
        data.putBoolean("withLogo", option != null && option.logoBitmap != null);
        data.putLong("startTime", SystemClock.elapsedRealtime());
        return data;
    }

    public static void report(int resultCode, Bitmap bitmap, Bundle data) {
        data.putInt("result", resultCode);
        data.putLong("costTime", SystemClock.elapsedRealtime() - data.getLong("startTime"));
        if (bitmap != null) {
            data.putString("bitmapSize", bitmap.getWidth() + "x" + bitmap.getHeight());
        }
        new EventReporter().readBundleValue(data);
    }
}
