/*
 * Tracks modules by module name and their stub classes by class name. Refreshing a module stores
 * it, loads each stub class, then requests its config. The returned config is saved through
 * ConfigManager under the module name. Both maps are concurrent, so refreshes may run from several
 * threads.
 */
package com.getui.gtc.plugin;

import android.text.TextUtils;

import com.getui.gtc.api.SdkInfo;
import com.getui.gtc.base.GtcProvider;
import com.getui.gtc.dyc.config.ConfigManager;
import com.getui.gtc.request.ConfigRequest;
import com.getui.gtc.util.log.AppLogger;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Registry of the modules that reported themselves and of their stub classes. Refreshing a module loads its stubs and
 * fetches its config, which is kept under the module's name.
 */
public final class StubCache {
    private final Map<String, SdkInfo> modules = new ConcurrentHashMap<>();
    private final Map<String, Class<?>> stubs = new ConcurrentHashMap<>();

    public static final class Holder {
        private static final StubCache instance = new StubCache();

        public static StubCache getInstance() {
            return instance;
        }
    }

    public void refresh(SdkInfo info) {
        // A null info or module name is ignored, so every stored module has a name to key it by.
        if (info == null || info.getModuleName() == null) {
            return;
        }
        modules.put(info.getModuleName(), info);
        // The map's Boolean is inverted into Class.forName's initialize flag. A stub marked true
        // is loaded without running its static initializer; one marked false is initialized.
        for (Map.Entry<String, Boolean> stub : info.getStubs().entrySet()) {
            try {
                stubs.put(stub.getKey(), Class.forName(stub.getKey(), !stub.getValue(), StubCache.class.getClassLoader()));
            } catch (Throwable t) {
                // A stub that cannot be loaded is logged and skipped; the other stubs and the
                // config request still go ahead.
                AppLogger.logWarn(t);
            }
        }
        ConfigRequest.fetchConfig(info, result -> {
            // The name is checked again inside the callback, and an empty name skips the save.
            if (!TextUtils.isEmpty(info.getModuleName())) {
                ConfigManager.saveConfig(GtcProvider.context(), info.getModuleName(), result);
            }
        });
    }

    public void removeStub(String type) {
        // One name is removed from both maps, the stub map and the module map.
        if (type != null) {
            stubs.remove(type);
            modules.remove(type);
        }
    }
}
