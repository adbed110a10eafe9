/*
 * Picks which module info Bundle to load from, favouring the local copy. It asks DynamicModule for
 * the remote info and then the local info, and logs an integer from each. It returns the local
 * Bundle when that integer is positive and at least the remote one. A failed remote lookup is held
 * back rather than thrown, so the local copy can still be chosen.
 */
package com.huawei.hms.feature.dynamic.loader;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

/**
 * Module Loading Versioning Policy: If a module is hosted remotely and locally, choose the local version if the two
 * are the same.
 */
public class LocalFirstVersionPolicy implements DynamicModule.VersionPolicy {
    private static final String LOG_TAG = "";

    @Override
    public Bundle getModuleInfo(final Context context, final String moduleName)
            throws DynamicModule.LoadingException {
        Bundle remoteInfo;
        // Kept so the remote failure can be rethrown later, but only if the local copy is also
        // unusable.
        DynamicModule.LoadingException possibleException = null;
        try {
            remoteInfo = DynamicModule.getRemoteModuleInfo(context, moduleName);
        } catch (DynamicModule.LoadingException e) {
            possibleException = e;
            Logger.w(LOG_TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(e.getMessage())
                    .append(StringDecoder._se_v1("").intern()).toString());
            // Every getInt on an empty Bundle returns 0, so the comparison below still works; for
            // example, local 3 against remote 0 picks local.
            remoteInfo = new Bundle();
        }
        Bundle localInfo = DynamicModule.getLocalModuleInfo(context, moduleName);
        Logger.i(LOG_TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(moduleName)
                .append(StringDecoder._se_v1("").intern())
                .append(remoteInfo.getInt(StringDecoder._se_v1("").intern())).toString());
        Logger.i(LOG_TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(moduleName)
                .append(StringDecoder._se_v1("").intern())
                .append(localInfo.getInt(StringDecoder._se_v1("").intern())).toString());
        if (localInfo.getInt(StringDecoder._se_v1("").intern()) > 0 && localInfo.getInt(
                StringDecoder._se_v1(
                "").intern()) >= remoteInfo.getInt(StringDecoder._se_v1("").intern())) {
            Logger.i(LOG_TAG,
                    StringDecoder._se_v1("").intern());
            return localInfo;
        } else {
            // Reached when the local value is 0 or below, or smaller than the remote one. The held
            // exception is thrown only if the remote Bundle gives 0, which a failed lookup always
            // does.
            if (possibleException != null
                    && remoteInfo.getInt(StringDecoder._se_v1("").intern()) == 0) {
                throw possibleException;
            }
            Logger.i(LOG_TAG, StringDecoder._se_v1("").intern());
            return remoteInfo;
        }
    }
}
