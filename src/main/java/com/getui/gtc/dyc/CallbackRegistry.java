/*
 * Holds one shared list of config-change listeners and tells each of them about a tag's new
 * config.
 */
package com.getui.gtc.dyc;

import com.getui.gtc.dyc.config.SdkCallback;
import com.getui.gtc.dyc.logging.SdkLogger;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public final class CallbackRegistry {
    private static final CallbackRegistry instance = new CallbackRegistry();
    /**
     * The copy-on-write list lets notifyChanged iterate a snapshot while callbacks are added or
     * removed.
     */
    private final List<SdkCallback> callbacks = new CopyOnWriteArrayList<>();

    public static CallbackRegistry getInstance() {
        return instance;
    }

    public void register(SdkCallback callback) {
        // Null and already-registered callbacks are ignored, so each one is notified at most once
        // per change.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregister(SdkCallback callback) {
        callbacks.remove(callback);
    }

    void notifyChanged(String tag, Map<String, String> config) {
        // A callback that throws is logged, and the remaining callbacks are still called.
        for (SdkCallback callback : callbacks) {
            try {
                callback.onConfigChanged(tag, config);
            } catch (Throwable t) {
                SdkLogger.logWarning(t);
            }
        }
    }
}
