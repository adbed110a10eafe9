/*
 * Reads configuration values, layering runtime overrides over a configuration source that is
 * created lazily. Each getString call first makes sure the source exists, then normalizes the
 * path, checks values set with setParam, then registered JSON processors, and finally the source
 * itself. The typed getters parse the string result. An overlay stream must be supplied before the
 * first read, because the first read picks between a JSON source built from that stream and an
 * EncryptedConfigStore. The route policy is resolved once from two source values, unless it is set
 * explicitly.
 */
package com.huawei.agconnect.config.source;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.agconnect.JsonProcessingFactory;
import com.huawei.agconnect.config.AGConnectServicesConfig;
import com.huawei.agconnect.config.LazyInputStream;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

public class ConfigImpl extends AGConnectServicesConfig {
    private final Context context;
    private final String packageName;
    /**
     * Guards the one-time creation of source in initSource.
     */
    private final Object lock = new Object();
    /**
     * Override values keyed by normalized path; a hit here wins over processors and the source.
     */
    private final Map<String, String> params = new HashMap<>();
    /**
     * Volatile so that the unsynchronized null checks in initSource and getString see a fully
     * constructed source published by another thread.
     */
    private volatile ConfigSource source;
    /**
     * Only read while source is still null, so an overlay given after the first read is never
     * used.
     */
    private LazyInputStream overlayStream;
    /**
     * Stays UNKNOWN until resolveRoutePolicy finds a value or setRoutePolicy replaces it.
     */
    private AGCRoutePolicy routePolicy = AGCRoutePolicy.UNKNOWN;

    public ConfigImpl(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    /**
     * Adapts an already open stream to the lazy interface by always returning that same stream.
     */
    private static LazyInputStream wrapStream(Context context, InputStream inputStream) {
        return new LazyInputStream(context) {
            @Override
            public InputStream get(Context context) {
                return inputStream;
            }
        };
    }

    /**
     * Skips leading '/' characters and returns the rest, e.g. "//a/b" becomes "a/b".
     */
    private static String stripLeadingSlashes(String path) {
        int index = 0;
        if (path.length() > 0) {
            while (path.charAt(index) == '/') {
                index++;
            }
        }
        return "" + path.substring(index);
    }

    /**
     * Double-checked locking: the outer check avoids the lock once source is set, and the inner
     * check stops a second thread that waited on the lock from building another source.
     */
    private void initSource() {
        if (source == null) {
            synchronized (lock) {
                if (source == null) {
                    if (overlayStream != null) {
                        InputStream inputStream = overlayStream.loadInputStream();
                        source = new JsonConfigSource(inputStream);
                        // The overlay is consumed once; clearing it releases the stream after its
                        // content has been parsed.
                        overlayStream.close();
                        overlayStream = null;
                    } else {
                        source = new EncryptedConfigStore(context, packageName);
                    }
                }

                // Runs on every entry to the locked block, including threads that find source
                // already created; it does nothing once the policy is known.
                resolveRoutePolicy();
            }
        }
    }

    /**
     * Returns null when no processor is registered for the path or the registered entry is null,
     * so getString falls through to the source.
     */
    private String applyProcessor(String path) {
        Map<String, JsonProcessingFactory.JsonProcessor> processors = JsonProcessingFactory.getProcessors();
        if (!processors.containsKey(path)) {
            return null;
        }

        JsonProcessingFactory.JsonProcessor processor = processors.get(path);
        if (processor != null) {
            return processor.processOption(this);
        } else {
            return null;
        }
    }

    private void resolveRoutePolicy() {
        if (routePolicy == AGCRoutePolicy.UNKNOWN) {
            if (source != null) {
                // The two source lookups default to null, so missing keys are passed to
                // ConfigUtils as null.
                routePolicy = ConfigUtils.resolveRoutePolicy(source.getValue(StringDecoder._se_v1("").intern(), null),
                    source.getValue(StringDecoder._se_v1("").intern(), null));
            } else {
                Log.w(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
            }
        }
    }

    @Override
    public boolean getBoolean(String path) {
        return getBoolean(path, false);
    }

    @Override
    public boolean getBoolean(String path, boolean defaultBool) {
        // Anything other than a case-insensitive "true" parses as false, so a stored "yes" gives
        // false even when defaultBool is true.
        return Boolean.parseBoolean(getString(path, String.valueOf(defaultBool)));
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public String getIdentifier() {
        return StringDecoder._se_v1("").intern();
    }

    @Override
    public int getInt(String path) {
        return getInt(path, 0);
    }

    @Override
    public int getInt(String path, int defaultInt) {
        try {
            // A stored value such as "12a" throws NumberFormatException and yields defaultInt.
            return Integer.parseInt(getString(path, String.valueOf(defaultInt)));
        } catch (NumberFormatException e) {
            return defaultInt;
        }
    }

    @Override
    public String getPackageName() {
        return packageName;
    }

    @Override
    public AGCRoutePolicy getRoutePolicy() {
        // Only a still-null source triggers initialization; if the source exists and the policy is
        // still UNKNOWN, UNKNOWN is returned.
        if (routePolicy == AGCRoutePolicy.UNKNOWN) {
            if (source == null) {
                initSource();
            }
        }

        return routePolicy;
    }

    @Override
    public String getString(String path) {
        return getString(path, null);
    }

    @Override
    public String getString(String path, String defaultStr) {
        Objects.requireNonNull(path, StringDecoder._se_v1("").intern());
        if (source == null) {
            initSource();
        }

        // setParam stores keys through the same normalization, so both spellings of a path hit the
        // same entry.
        String finalPath = ConfigUtils.normalizePath(path);
        String paramValue = params.get(finalPath);
        if (paramValue != null) {
            return paramValue;
        }

        String processValue =  applyProcessor(finalPath);
        if (processValue != null) {
            return processValue;
        }

        // defaultStr is only applied here; param and processor hits ignore it.
        return source.getValue(finalPath, defaultStr);
    }

    @Override
    public void overlayWith(LazyInputStream lazyInputStream) {
        this.overlayStream = lazyInputStream;
    }

    @Override
    public void overlayWith(InputStream inputStream) {
        overlayWith(wrapStream(context, inputStream));
    }

    @Override
    public void setParam(String path, String value) {
        // A null value is stored but then behaves like no override, since getString treats a null
        // lookup result as a miss.
        params.put(ConfigUtils.normalizePath(path), value);
    }

    @Override
    public void setRoutePolicy(AGCRoutePolicy routePolicy) {
        // Overrides the resolved policy; setting a value other than UNKNOWN stops
        // resolveRoutePolicy from changing it.
        this.routePolicy = routePolicy;
    }
}
