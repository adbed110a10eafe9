/*
 * Looks up resource ids by name and type in the app's own package. The Resources object and
 * package name are cached from the first Context passed in. The id getters differ only in the
 * decoded type string they pass. getStringOrEmpty resolves a string resource and returns its text,
 * or an empty string when the lookup fails.
 */
package com.huawei.updatesdk.util;

import android.content.Context;
import android.content.res.Resources;

import apkmanager.stringen.v1.StringDecoder;
import com.huawei.updatesdk.a.a.a;

/**
 * 资源操作工具类
 * 
 */
public final class ResourceUtil {
    /**
     * Filled from the first context only; later calls with other contexts keep using these cached
     * values.
     */
    private static Resources resources;

    private static String packageName;

    /**
     * 获取当前包中对应名称的资源ID
     */
    public static int getId(Context context, String name) {
        return getIdentifier(context, name, StringDecoder._se_v1("").intern());
    }

    private static int getIdentifier(Context context, String name, String type) {
        if (resources == null) {
            resources = context.getResources();
        }
        // Android's getIdentifier returns 0 when no resource matches the name, type and package.
        return resources.getIdentifier(name, type, getPackageName(context));
    }

    private static String getPackageName(Context context) {
        if (packageName == null) {
            packageName = context.getPackageName();
        }

        return packageName;
    }

    /**
     * 获取资源ID
     * 
     * @param name
     *            资源名称
     */
    public static int getResourceId(Context context, String name) {
        return getIdentifier(context, name, StringDecoder._se_v1("").intern());
    }

    /**
     * 获取字符串资源ID
     * 
     * @param name
     *            资源名称
     */
    public static int getStringId(Context context, String name) {
        return getIdentifier(context, name, StringDecoder._se_v1("").intern());
    }

    /**
     * 获取对应context的字符串
     * 
     * @param context
     *            上下文句柄
     * @param name
     *            res本地字符名称
     * @return name 对应的字符串
     */
    public static String getStringOrEmpty(Context context, String name) {
        String result = "";
        try {
            // The text is read from this context's resources, while the id comes from the cached
            // Resources object.
            Resources resource = context.getResources();
            int nameId = getIdentifier(context, name, StringDecoder._se_v1("").intern());
            // A missing name gives id 0, so getString throws NotFoundException. The catch logs the
            // name, and the method returns an empty string.
            result = resource.getString(nameId);
        } catch (Resources.NotFoundException e) {
            a.a(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + name);
        }
        return result;
    }

}
