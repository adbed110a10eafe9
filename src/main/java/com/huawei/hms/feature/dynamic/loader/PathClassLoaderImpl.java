package com.huawei.hms.feature.dynamic.loader;

import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import dalvik.system.PathClassLoader;

/**
 * PathClassLoader that looks a class up in its own path before asking the parent,
 * except for classes under two reserved prefixes, which go to the parent directly.
 */
public final class PathClassLoaderImpl extends PathClassLoader {
    private static final String LOG_TAG = "";

    public PathClassLoaderImpl(final String dexPath, final ClassLoader parent) {
        super(dexPath, parent);

    }

    @Override
    protected final Class<?> loadClass(final String name, final boolean resolve) throws ClassNotFoundException {
        if (name.startsWith(StringDecoder._se_v1("").intern())
                || name.startsWith(StringDecoder._se_v1("").intern())) {
            return super.loadClass(name, resolve);
        }
        Class<?> cls;
        try {
            cls = findClass(name);
        } catch (ClassNotFoundException ignored) {
            Log.w(LOG_TAG, StringDecoder._se_v1("").intern().concat(String.valueOf(name)));
            return super.loadClass(name, resolve);
        }
        return cls;
    }
}
