package com.vivo.push.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.service.notification.StatusBarNotification;

/** The client's notifications, posted under one tag so they can be withdrawn by id or all at once. */
public final class NotifyAdapterUtil {
    public static final String TAG = "push";

    private NotifyAdapterUtil() {
    }

    private static NotificationManager manager(Context context) {
        return (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    static void notify(Context context, long id, Notification notification) {
        manager(context).notify(TAG, (int) id, notification);
    }

    /** Withdraws the shown notification with this id; false when none is shown. */
    public static boolean repealNotifyById(Context context, long id) {
        NotificationManager manager = manager(context);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (TAG.equals(shown.getTag()) && shown.getId() == (int) id) {
                manager.cancel(TAG, (int) id);
                return true;
            }
        }
        return false;
    }

    /** After a click: the client's notifications go away. */
    public static void cancelNotify(Context context) {
        NotificationManager manager = manager(context);
        for (StatusBarNotification shown : manager.getActiveNotifications()) {
            if (TAG.equals(shown.getTag())) {
                manager.cancel(TAG, shown.getId());
            }
        }
    }
}
