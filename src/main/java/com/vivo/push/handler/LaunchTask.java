/*
 * Brings the host app to the front on a worker thread and copies the given parameters onto the
 * launching intent as extras. run() scans the running tasks for one whose top activity belongs to
 * this package and restarts that activity. If no task matches, or the scan throws, it falls back
 * to the package's launch intent, and it logs an error when there is none. SkipHandler creates
 * this task and also supplies the static addParamsToIntent helper used on both paths.
 */
package com.vivo.push.handler;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;

import apkmanager.stringen.v1.StringDecoder;

import com.vivo.push.util.Logger2;

import java.util.List;
import java.util.Map;

final class LaunchTask implements Runnable {
    final Context context;
    /**
     * Extras for whichever intent is finally started; a null map is accepted, since
     * addParamsToIntent then adds nothing.
     */
    final Map params;
    final SkipHandler skipHandler;

    LaunchTask(SkipHandler skipHandler, Context context, Map map) {
        this.skipHandler = skipHandler;
        this.context = context;
        this.params = map;
    }

    @Override
    public final void run() {
        String tag = StringDecoder._se_v1("").intern();
        String packageName = this.context.getPackageName();
        ActivityManager activityManager = (ActivityManager) this.context.getSystemService(StringDecoder._se_v1("").intern());
        try {
            // At most 100 tasks are requested; the first whose top activity is in this package
            // wins, and the return after startActivity keeps the fallback below from also running.
            List<ActivityManager.RunningTaskInfo> runningTasks = activityManager.getRunningTasks(100);
            if (runningTasks != null) {
                for (ActivityManager.RunningTaskInfo runningTaskInfo : runningTasks) {
                    ComponentName componentName = runningTaskInfo.topActivity;
                    if (componentName.getPackageName().equals(packageName)) {
                        Logger2.debug(tag, new StringBuilder(StringDecoder._se_v1("").intern()).append(componentName.getClassName()).toString());
                        Intent intent = new Intent();
                        intent.setComponent(componentName);
                        intent.setFlags(335544320);
                        SkipHandler.addParamsToIntent(intent, this.params);
                        this.context.startActivity(intent);
                        return;
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the scan, including a task whose top activity is null, is logged here
            // and control drops through to the launch-intent fallback.
            Logger2.error(tag, StringDecoder._se_v1("").intern(), e);
        }
        Intent launchIntentForPackage = this.context.getPackageManager().getLaunchIntentForPackage(this.context.getPackageName());
        if (launchIntentForPackage != null) {
            launchIntentForPackage.setFlags(268435456);
            SkipHandler.addParamsToIntent(launchIntentForPackage, this.params);
            this.context.startActivity(launchIntentForPackage);
            return;
        }
        Logger2.error(tag, StringDecoder._se_v1("").intern());
    }
}
