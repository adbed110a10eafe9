/*
 * Stand-in for the dynamic-module provider (the service host that serves feature modules): an in-process registry
 * of module info Bundles, one for the remote (service host) copy and one for the local (bundled) copy of each module.
 */
package com.huawei.hms.feature.dynamic;

import android.content.Context;
import android.os.Bundle;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class DynamicModule {
    private static final Map<String, Bundle> REMOTE = new ConcurrentHashMap<>();
    private static final Map<String, Bundle> LOCAL = new ConcurrentHashMap<>();

    private DynamicModule() {
    }

    /** Chooses which copy of a module to load. */
    public interface VersionPolicy {
        Bundle getModuleInfo(Context context, String moduleName) throws LoadingException;
    }

    /** A module cannot be found or loaded. */
    public static class LoadingException extends Exception {
        public LoadingException(String message) {
            super(message);
        }
    }

    /** Publishes (or with null withdraws) the service host's copy of a module. */
    public static void publishRemoteModule(String moduleName, Bundle info) {
        put(REMOTE, moduleName, info);
    }

    /** Publishes (or with null withdraws) the app's bundled copy of a module. */
    public static void publishLocalModule(String moduleName, Bundle info) {
        put(LOCAL, moduleName, info);
    }

    private static void put(Map<String, Bundle> map, String moduleName, Bundle info) {
        if (info == null) {
            map.remove(moduleName);
        } else {
            map.put(moduleName, new Bundle(info));
        }
    }

    public static Bundle getRemoteModuleInfo(Context context, String moduleName) throws LoadingException {
        if (context == null || moduleName == null) {
            throw new LoadingException("Null context or module name");
        }
        Bundle info = REMOTE.get(moduleName);
        if (info == null) {
            throw new LoadingException("Remote module not found: " + moduleName);
        }
        return new Bundle(info);
    }

    public static Bundle getLocalModuleInfo(Context context, String moduleName) {
        Bundle info = moduleName == null ? null : LOCAL.get(moduleName);
        return info == null ? new Bundle() : new Bundle(info);
    }
}
