package com.igexin.push.util;

import android.content.Context;

public final class ContextUtil {
    private ContextUtil() {
    }

    // a context whose app is set up (files can be written)
    public static boolean isContextReady(Context context) {
        return context != null && context.getApplicationContext() != null && context.getFilesDir() != null;
    }
}
