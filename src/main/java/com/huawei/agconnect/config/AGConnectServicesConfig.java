/*
 * Gives the app's service config as one shared instance, built by ConfigImpl for the application
 * context and package name. The abstract methods read values by path, with or without a default.
 * Others set single values, overlay extra config from streams, and get or set the route policy.
 */
package com.huawei.agconnect.config;

import android.content.Context;

import com.huawei.agconnect.AGCRoutePolicy;
import com.huawei.agconnect.config.source.ConfigImpl;

import java.io.InputStream;

/** The app's service config: values by path, the data-centre route and overlays. */
public abstract class AGConnectServicesConfig {
    private static AGConnectServicesConfig instance;
    private static Context instanceContext;

    /** The config of the context's app, made once per application context. */
    public static AGConnectServicesConfig fromContext(Context context) {
        // The application context is used when one exists, so activities of the same app share one
        // config.
        Context app = context.getApplicationContext() == null ? context : context.getApplicationContext();
        synchronized (AGConnectServicesConfig.class) {
            // The cached instance is matched by context identity. Passing a different application
            // context replaces it, and the previous instance is no longer returned.
            if (instance == null || instanceContext != app) {
                instance = new ConfigImpl(app, app.getPackageName());
                instanceContext = app;
            }
            return instance;
        }
    }

    public abstract boolean getBoolean(String path);

    public abstract boolean getBoolean(String path, boolean defaultValue);

    public abstract Context getContext();

    public abstract String getIdentifier();

    public abstract int getInt(String path);

    public abstract int getInt(String path, int defaultValue);

    public abstract String getPackageName();

    public abstract AGCRoutePolicy getRoutePolicy();

    public abstract String getString(String path);

    public abstract String getString(String path, String defaultValue);

    public abstract void overlayWith(LazyInputStream lazyInputStream);

    public abstract void overlayWith(InputStream inputStream);

    public abstract void setParam(String path, String value);

    public abstract void setRoutePolicy(AGCRoutePolicy routePolicy);
}
