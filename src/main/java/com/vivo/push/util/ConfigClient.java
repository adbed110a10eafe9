/*
 * init must come first, since it stores the application context and the key. execute then reads
 * the current push package's meta-data and writes the value for that key into ConfigStore under
 * the same key.
 */
package com.vivo.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.vivo.push.model.PushPackageInfo;

/** Syncs one config item: the push service app's meta-data value for the key goes into {@link ConfigStore}. */
public final class ConfigClient {
    private Context context;
    private String key;

    public void init(Context context, String key) {
        this.context = context.getApplicationContext();
        this.key = key;
    }

    public void execute() {
        PushPackageInfo info = PushPackageUtils.getCurrentPackage(context);
        if (info == null) {
            Logger2.w("ConfigClient", "no push service for " + key);
            // Without a push package nothing is written, and the stored value stays as it was.
            return;
        }
        try {
            ApplicationInfo app = context.getPackageManager().getApplicationInfo(info.getPackageName(), PackageManager.GET_META_DATA);
            // Any meta-data type is turned into its string form; for example, the integer 3 is
            // stored as "3".
            Object value = app.metaData == null ? null : app.metaData.get(key);
            // A missing value is passed as null, which SharedPreferences treats as removing the
            // key.
            ConfigStore.getInstance(context).putValue(key, value == null ? null : String.valueOf(value));
        } catch (PackageManager.NameNotFoundException e) {
            Logger2.w("ConfigClient", "gone: " + info.getPackageName());
        }
    }
}
