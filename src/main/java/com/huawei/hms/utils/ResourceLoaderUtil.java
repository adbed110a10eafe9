/*
 * Holds one static Context and its package name, both set together by setmContext, and resolves
 * resource ids by name and type against them.
 */
package com.huawei.hms.utils;

import android.content.Context;

/** Looks resources up by name in the app's package; the program's start hands it the Context. */
public final class ResourceLoaderUtil {
    private static Context context;
    private static String packageName;

    private ResourceLoaderUtil() {
    }

    public static void setmContext(Context ctx) {
        context = ctx;
        packageName = ctx == null ? null : ctx.getPackageName();
    }

    public static int getIdentifier(String name, String type) {
        // Before setmContext, or after it received null, every id lookup gives 0.
        if (context == null) {
            return 0;
        }
        return context.getResources().getIdentifier(name, type, packageName);
    }

    public static int getStringId(String name) {
        return getIdentifier(name, "string");
    }

    public static int getLayoutId(String name) {
        return getIdentifier(name, "layout");
    }

    public static int getIdId(String name) {
        return getIdentifier(name, "id");
    }

    public static String getString(String name) {
        // Reads context directly, so it throws without a Context; an unknown name gives id 0,
        // which Resources.getString rejects.
        return context.getResources().getString(getStringId(name));
    }
}
