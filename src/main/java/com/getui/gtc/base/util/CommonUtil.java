/*
 * Static checks of where the calling code runs: in the app's main process, and on the main looper
 * thread.
 */
package com.getui.gtc.base.util;

import android.app.Application;
import android.os.Build;
import android.os.Looper;

import com.getui.gtc.base.GtcProvider;

public final class CommonUtil {

    public static boolean isMainProcess() {
        // Below API 28 this method cannot read the process name, so every process counts as the
        // main one.
        if (Build.VERSION.SDK_INT < 28) {
            return true;
        }
        // The main process is the one named after the package. With no context yet, the answer is
        // false.
        return GtcProvider.context() != null && GtcProvider.context().getPackageName().equals(Application.getProcessName());
    }

    public static boolean isMainThread() {
        return Looper.myLooper() == Looper.getMainLooper();
    }
}
