package com.igexin.base.util;

import android.content.Context;

public final class InvokeUtil {
    private InvokeUtil() {
    }

    // the running application, asked of the framework's ActivityThread
    public static Context findAppContext() {
        try {
            Class<?> thread = Class.forName("android.app.ActivityThread");
            return (Context) thread.getMethod("currentApplication").invoke(null);
        } catch (Exception e) {
            return null;
        }
    }
}
