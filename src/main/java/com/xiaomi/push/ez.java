/*
 * Tells whether the calling process is the app's main process, meaning the one whose process name
 * equals the package name.
 */
package com.xiaomi.push;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Process;

import java.util.List;

/** Process gate: uploads are scheduled from the app's main process only. */
public final class ez {
    private ez() {
    }

    /**
     * Looks up this pid in the running-process list and compares that entry's name with the
     * package name. It returns false when the service or the list is unavailable, when the pid is
     * not listed, or when the process is a secondary one such as "pkg:remote".
     */
    public static boolean b(Context context) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager == null ? null : manager.getRunningAppProcesses();
        if (processes == null) {
            return false;
        }
        int pid = Process.myPid();
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            if (info.pid == pid) {
                return context.getPackageName().equals(info.processName);
            }
        }
        return false;
    }
}
