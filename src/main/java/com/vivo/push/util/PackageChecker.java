/*
 * Checks the push service package and records the result in PushPreferences. check asks
 * PushPackageUtils for the current push package. If that package exists, is not disabled and still
 * resolves a service for SERVICE_ACTION, check stores its name and version. Otherwise it removes
 * both keys. isServiceSupported is the static test check uses for the last condition.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.vivo.push.model.PushPackageInfo;

import java.util.List;

/** Checks the push service package: whether a package runs the push service, and which one the client uses. */
public final class PackageChecker {
    public static final String KEY_PACKAGE = "service_package";
    public static final String KEY_VERSION = "service_version";

    private final Context context;

    private PackageChecker(Context context) {
        this.context = context.getApplicationContext();
    }

    public static PackageChecker getInstance(Context context) {
        // Returns a new checker on every call, not a shared one.
        return new PackageChecker(context);
    }

    public static boolean isServiceSupported(Context context, String packageName) {
        if (packageName == null) {
            return false;
        }
        Intent intent = new Intent(PushPackageUtils.SERVICE_ACTION);
        intent.setPackage(packageName);
        // Flag 0 leaves disabled components out of the query, so a package whose push service is
        // disabled counts as unsupported.
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(intent, 0);
        return services != null && !services.isEmpty();
    }

    /** Keeps the usable push package and its version, or forgets them when there is none. */
    public void check() {
        PushPackageInfo info = PushPackageUtils.getCurrentPackage(context);
        PushPreferences preferences = PushPreferences.getInstance();
        // Any of the three failures clears both keys together, so readers never find a package
        // name without its version, or values left from an earlier package.
        if (info == null || info.isDisabled() || !isServiceSupported(context, info.getPackageName())) {
            Logger2.logWarn(context, "no usable push service package");
            preferences.remove(KEY_PACKAGE);
            preferences.remove(KEY_VERSION);
            return;
        }
        preferences.putString(KEY_PACKAGE, info.getPackageName());
        // The long version code is cast to int; a value above Integer.MAX_VALUE wraps around.
        preferences.putInt(KEY_VERSION, (int) info.getVersionCode());
    }
}
