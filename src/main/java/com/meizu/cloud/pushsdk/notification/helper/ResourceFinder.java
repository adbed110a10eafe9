/*
 * Maps resource names to ids in the calling app's package through one lazily created shared
 * instance, logging each request before the lookup.
 */
package com.meizu.cloud.pushsdk.notification.helper;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.AssetManager;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;

public class ResourceFinder {
    private AssetManager assets;
    private static ResourceFinder instance;

    /**
     * Only the first call's context builds the instance. Later calls return it and ignore their
     * argument.
     */
    public static ResourceFinder getInstance(Context context) {
        if (instance == null) {
            instance = new ResourceFinder(context);
        }

        return instance;
    }

    private void initAssets(Context context) {
        this.assets = context.getAssets();
    }

    private ResourceFinder(Context context) {
        this.initAssets(context);
    }

    /**
     * The lookup uses this call's context rather than the one stored at creation, and
     * getIdentifier returns 0 when nothing matches.
     */
    public int findResourceId(Context context, String name, String defType) {
        String message = StringDecoder._se_v1("").intern() + defType + StringDecoder._se_v1("").intern() + name;
        DebugLogger.i(StringDecoder._se_v1("").intern(), message);
        ApplicationInfo applicationInfo = context.getApplicationInfo();
        return context.getResources().getIdentifier(name, defType, applicationInfo.packageName);
    }
}
