/*
 * Locates the push service app by asking PackageManager for every service that answers
 * SERVICE_ACTION, disabled ones included. It describes the first match that belongs to another
 * package. The result carries the package name, a disabled flag and the long version code. null
 * means no other package matched, or every match vanished before it could be read.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.vivo.push.model.PushPackageInfo;

import java.util.List;

/** Finds the push service app: the first other package with a service for {@link #SERVICE_ACTION}. */
public final class PushPackageUtils {
    public static final String SERVICE_ACTION = "com.chavesgu.scan.push.SERVICE";

    private PushPackageUtils() {
    }

    public static PushPackageInfo getCurrentPackage(Context context) {
        PackageManager pm = context.getPackageManager();
        // MATCH_DISABLED_COMPONENTS keeps disabled services in the list, so a disabled push app is
        // still returned with its disabled flag set.
        List<ResolveInfo> services = pm.queryIntentServices(new Intent(SERVICE_ACTION), PackageManager.MATCH_DISABLED_COMPONENTS);
        if (services == null) {
            return null;
        }
        for (ResolveInfo info : services) {
            String packageName = info.serviceInfo.packageName;
            // Skips the app's own service for the action.
            if (packageName.equals(context.getPackageName())) {
                continue;
            }
            try {
                PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
                int setting = pm.getApplicationEnabledSetting(packageName);
                // A package counts as disabled when its application info says so or its enabled
                // setting is DISABLED or DISABLED_USER; the default and enabled states both count
                // as enabled.
                boolean disabled = !packageInfo.applicationInfo.enabled
                        || setting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED
                        || setting == PackageManager.COMPONENT_ENABLED_STATE_DISABLED_USER;
                return new PushPackageInfo(packageName, disabled, packageInfo.getLongVersionCode());
            } catch (PackageManager.NameNotFoundException e) {
                // A package removed between the query and this lookup is skipped, and the search
                // goes on to the next match.
                Logger2.w("PushPackageUtils", "gone: " + packageName);
            }
        }
        return null;
    }
}
