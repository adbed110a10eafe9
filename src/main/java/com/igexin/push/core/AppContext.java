/*
 * Resolves facts about the host app from an Android Context: the push service class to start, the
 * current process name, the secure device identifier and a package/version string. The static
 * context, set from outside, feeds Initializer.init(), which copies it into CoreConstants' three
 * context fields only where they are still null. Holder and ServiceRegistry both hand out the same
 * single instance, and resolve() and getServiceClass() both delegate to resolveService().
 */
package com.igexin.push.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.provider.Settings;

import com.igexin.push.util.SystemUtil;
import com.igexin.sdk.PushService;

// The app's context and facts about the app: its push service class (the app's subclass of
// PushService declared in its manifest, else PushService), process name, identifier and version.
public class AppContext {
    public static Context context;

    private static final AppContext RESOLVER = new AppContext();

    public static final class Holder {
        public static AppContext getInstance() {
            return RESOLVER;
        }
    }

    public static final class ServiceRegistry {
        public static AppContext getInstance() {
            return RESOLVER;
        }
    }

    public static final class Initializer {
        // the core's contexts fall back to the app context
        public static void init() {
            if (CoreConstants.appContext == null) {
                CoreConstants.appContext = context;
            }
            if (CoreConstants.context == null) {
                CoreConstants.context = context;
            }
            if (CoreConstants.applicationContext == null) {
                CoreConstants.applicationContext = context;
            }
        }
    }

    /**
     * Takes the second element of the pair that SystemUtil.findServiceFor returns; if that is null
     * or the lookup throws, PushService.class is returned, so the result is never null.
     */
    public Class resolveService(Context ctx) {
        try {
            Class found = (Class) SystemUtil.findServiceFor(ctx, PushService.class).second;
            if (found != null) {
                return found;
            }
        } catch (Exception e) {
        }
        return PushService.class;
    }

    public Class resolve(Context ctx) {
        return resolveService(ctx);
    }

    public Class getServiceClass(Context ctx) {
        return resolveService(ctx);
    }

    public static String getIdentifier(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Matches this process's pid against the running app processes; when the ActivityManager or
     * its process list is unavailable, or no entry matches, the package name stands in.
     */
    public static String getProcessName(Context ctx) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) ctx.getSystemService(Context.ACTIVITY_SERVICE);
        if (manager != null && manager.getRunningAppProcesses() != null) {
            for (ActivityManager.RunningAppProcessInfo info : manager.getRunningAppProcesses()) {
                if (info.pid == pid) {
                    return info.processName;
                }
            }
        }
        return ctx.getPackageName();
    }

    /**
     * Example: package p at versionName 1.2 yields "p/1.2"; if the package lookup throws, only the
     * package name is returned.
     */
    public static String getAppInfo(Context ctx) {
        try {
            PackageInfo info = ctx.getPackageManager().getPackageInfo(ctx.getPackageName(), 0);
            return info.packageName + "/" + info.versionName;
        } catch (Exception e) {
            return ctx.getPackageName();
        }
    }
}
