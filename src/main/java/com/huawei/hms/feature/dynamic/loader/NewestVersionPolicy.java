/*
 * Chooses between the remote and local module info Bundles by comparing an integer read from each,
 * and returns whichever is higher. Both lookups go through DynamicModule. A LoadingException from
 * the remote lookup propagates unchanged, so the local copy is never consulted in that case.
 */
package com.huawei.hms.feature.dynamic.loader;

import android.content.Context;
import android.os.Bundle;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.common.util.Logger;
import com.huawei.hms.feature.dynamic.DynamicModule;

/**
 * Module loading versioning policy: use higher version.
 */
public class NewestVersionPolicy implements DynamicModule.VersionPolicy {
    private static final String LOG_TAG = "";

    @Override
    public Bundle getModuleInfo(final Context context, final String moduleName)
            throws DynamicModule.LoadingException {
        Bundle remoteInfo = DynamicModule.getRemoteModuleInfo(context, moduleName);
        Bundle localInfo = DynamicModule.getLocalModuleInfo(context, moduleName);
        Logger.i(LOG_TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(moduleName)
                .append(StringDecoder._se_v1("").intern())
                .append(remoteInfo.getInt(StringDecoder._se_v1("").intern())).toString());
        Logger.i(LOG_TAG, new StringBuilder(StringDecoder._se_v1("").intern()).append(moduleName)
                .append(StringDecoder._se_v1("").intern())
                .append(localInfo.getInt(StringDecoder._se_v1("").intern())).toString());
        // Ties go to remote: with remote 2 and local 2, the remote Bundle is returned. Local wins
        // only when strictly greater, such as local 3 against remote 2.
        if (remoteInfo.getInt(StringDecoder._se_v1("").intern()) >= localInfo.getInt(
                StringDecoder._se_v1(
                        "").intern())) {
            Logger.i(LOG_TAG, StringDecoder
                    ._se_v1("").intern());
            return remoteInfo;
        } else {
            Logger.i(LOG_TAG, StringDecoder
                    ._se_v1("").intern());
            return localInfo;
        }
    }
}
