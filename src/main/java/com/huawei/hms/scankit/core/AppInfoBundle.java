/*
 * Builds an Android Bundle of facts about the host app: its package name, one fixed entry, a
 * joined parameter string, the app's display label, a flag from a secure system setting and a
 * country ISO code from CountryCodeResolver. The Context is held only through a WeakReference, so
 * getBundle returns null once that Context has been collected. Each call builds a fresh Bundle.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;

import apkmanager.stringen.v1.H9fdfa14b;

import java.lang.ref.WeakReference;

public class AppInfoBundle {
    private static final String TAG = "";
    /**
     * Held weakly so this object does not keep the Context from being garbage collected.
     */
    private WeakReference<Context> contextRef;
    public AppInfoBundle(Context context) {
        this.contextRef = new WeakReference<Context>(context);
    }

    /**
     * Reads the label through PackageManager; if the package lookup fails, it logs and returns an
     * empty string rather than null.
     */
    private static String getAppName(Context context) {
        String applicationName = "";
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            applicationName = packageInfo.applicationInfo.loadLabel(packageManager).toString();
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            Log.e(TAG, H9fdfa14b._se_v1("").intern());
        }
        return applicationName;
    }


    public final Bundle getBundle() {

        if (this.contextRef.get() == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        // A null package name falls back to a fixed string, so this entry is never null.
        String name = (this.contextRef.get().getPackageName() == null)
                ? H9fdfa14b._se_v1("").intern() : this.contextRef.get().getPackageName();
        // package name
        bundle.putString(H9fdfa14b._se_v1("").intern(), name);

        bundle.putString(H9fdfa14b._se_v1("").intern(),
                H9fdfa14b._se_v1("").intern());

        String parameters = H9fdfa14b._se_v1("").intern()
                + H9fdfa14b._se_v1("").intern();
        bundle.putString(H9fdfa14b._se_v1("").intern(), parameters);
        // appname
        String appName = getAppName(this.contextRef.get());
        bundle.putString(H9fdfa14b._se_v1("").intern(), appName);

        // True only when the setting reads exactly 1; an absent setting defaults to 0 and gives
        // false.
        boolean isAllowed = (Settings.Secure.getInt(this.contextRef.get().getContentResolver(),
                H9fdfa14b._se_v1("").intern(), 0) == 1);
        bundle.putBoolean(H9fdfa14b._se_v1("").intern(), isAllowed);

        String country = new CountryCodeResolver(this.contextRef.get(),false).getCountryIso();
        bundle.putString(H9fdfa14b._se_v1("").intern(), country);

        return bundle;
    }

}
