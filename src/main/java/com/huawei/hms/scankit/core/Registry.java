/*
 * A process-wide singleton that owns the tracker holders by name and one eagerly created instance
 * each of SettingsStore, DeviceConfig and Reporter. Callers reach the shared parts through the
 * getters. Reporter.send sends a GET request to a network address on TaskExecutor's IO queue and
 * reads the response.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;
import android.webkit.URLUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/** The trackers' settings by name, the settings store, the device config and the config reporter. */
public class Registry {
    private static final Registry INSTANCE = new Registry();
    /**
     * ConcurrentHashMap rejects null keys and values, so register with a null name or holder
     * throws NullPointerException.
     */
    private final Map<String, ScanNodeHolder> holders = new ConcurrentHashMap<>();
    private final SettingsStore settingsStore = new SettingsStore();
    private final DeviceConfig config = new DeviceConfig();
    private final Reporter reporter = new Reporter();

    public static Registry getInstance() {
        return INSTANCE;
    }

    public void register(String name, ScanNodeHolder holder) {
        // Registering the same name again replaces the earlier holder.
        holders.put(name, holder);
    }

    public ScanNodeHolder findHolder(String name) {
        // The null check is needed because ConcurrentHashMap.get(null) throws.
        return name == null ? null : holders.get(name);
    }

    /** Names of the registered trackers (stored event keys start with them). */
    public Set<String> getAllowedKeys() {
        // Returns a copy, so callers iterate a snapshot that later registrations do not change.
        return new HashSet<>(holders.keySet());
    }

    public SettingsStore getSettingsStore() {
        return settingsStore;
    }

    public DeviceConfig getConfig() {
        return config;
    }

    public Reporter getReporter() {
        return reporter;
    }

    /** Facts about the device. */
    public static class DeviceConfig {
        private volatile String manufacturer = "";

        public void setManufacturer(String manufacturer) {
            this.manufacturer = manufacturer == null ? "" : manufacturer;
        }
    }

    /** Sends the app's registration address (a GET) off the main thread. */
    public static class Reporter {
        /**
         * The fields are volatile, so a value set on one thread is visible to the thread that
         * calls send.
         */
        private volatile Context context;
        private volatile String packageName = "";

        public void setContext(Context context) {
            this.context = context;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void send(final String url) {
            // The request is silently skipped when no context was set or when the address is not
            // http or https.
            if (context == null || !URLUtil.isNetworkUrl(url)) {
                return;
            }
            TaskExecutor.ioQueue.execute(new Task() {
                @Override
                public void run() {
                    HttpURLConnection conn = null;
                    try {
                        conn = (HttpURLConnection) new URL(url).openConnection();
                        // Both the connect and read timeouts are 15 seconds.
                        conn.setConnectTimeout(15000);
                        conn.setReadTimeout(15000);
                        int code = conn.getResponseCode();
                        // Status codes of 400 and above read the error stream instead, which may
                        // be null, hence the check below.
                        InputStream in = code < 400 ? conn.getInputStream() : conn.getErrorStream();
                        if (in != null) {
                            // The stream is read through Compressor.readStream, and the result is
                            // not used.
                            Compressor.readStream(in);
                            in.close();
                        }
                    } catch (IOException e) {
                        // A failure is logged once and not retried.
                        Logger2.warn("Registry", "registration address not reached");
                    } finally {
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            });
        }
    }
}
