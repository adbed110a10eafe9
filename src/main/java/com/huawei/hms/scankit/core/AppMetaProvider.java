/*
 * Builds a Bundle holding one string read from the AGConnect services config, or the app's package
 * name when the config has none, and keeps it in a static volatile field so that later calls with
 * any non-null context get back the same Bundle.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.agconnect.config.AGConnectServicesConfig;

public class AppMetaProvider {

    private static final String logTag = "";

    private static volatile Bundle cachedBundle;

    public static Bundle getMetaData(Context context) {
        if(context == null) {
            // A null context gets a new empty Bundle and leaves the cache untouched.
            return new Bundle();
        }
        if (cachedBundle == null) {
            Bundle finalBundle = new Bundle();
            try {
                AGConnectServicesConfig config = AGConnectServicesConfig.fromContext(context);
                String ctx = config.getString(StringDecoder._se_v1("").intern());
                // Fall back to the package name when the config has no value
                if(ctx == null) {
                    ctx = context.getPackageName();
                }
                finalBundle.putString(StringDecoder._se_v1("").intern(),ctx);
            } catch (RuntimeException e) {
                Log.e(logTag,StringDecoder._se_v1("").intern());
            } catch (Exception e) {
                Log.e(logTag,StringDecoder._se_v1("").intern());
            }
            // The Bundle is cached even when the lookup threw, so a failed first call makes every
            // later call return that empty Bundle.
            cachedBundle = finalBundle;
        }

        return cachedBundle;
    }
}
