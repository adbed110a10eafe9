/*
 * Binds a context and a package name once, so callers can cancel a shown notification or drop its
 * recorded id by passing only the id. Both calls hand the stored pair and the id to
 * NotificationHelper.
 */
package com.meizu.cloud.pushsdk.handler.dispatch.notify;

import android.content.Context;

import com.meizu.cloud.pushsdk.notification.helper.NotificationHelper;

/** The notifications shown for one package. */
public class NotificationDisplayer {
    private final Context context;
    private final String packageName;

    public NotificationDisplayer(Context context, String packageName) {
        this.context = context;
        this.packageName = packageName;
    }

    public void cancelNotification(int id) {
        NotificationHelper.cancelNotification(context, packageName, id);
    }

    public void removeNotification(int id) {
        NotificationHelper.removeNotificationId(context, packageName, id);
    }
}
