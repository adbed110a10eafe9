package com.vivo.push.util;

import android.app.NotificationManager;
import android.content.Context;

public final class NotifyUtil {
    private NotifyUtil() {
    }

    /** Whether the app's notifications are on (the system answers for the calling package only). */
    public static boolean isNotificationEnabled(Context context, String packageName) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        return manager != null && manager.areNotificationsEnabled();
    }
}
