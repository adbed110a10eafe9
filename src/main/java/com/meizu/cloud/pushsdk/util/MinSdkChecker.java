package com.meizu.cloud.pushsdk.util;

import android.content.Context;
import android.os.Build;

/** What the running system and a receiving app support. */
public class MinSdkChecker {
    /** Drawable small icons (android.graphics.drawable.Icon) came with API 23. */
    public static boolean isSupportSetDrawableSmallIcon() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    /** Another app takes the message as a serialized String; only the own process can unparcel its classes. */
    public static boolean isSupportTransmitMessageValue(Context context, String packageName) {
        return !context.getPackageName().equals(packageName);
    }
}
