/*
 * Implements NotificationListener on the system NotificationManager. On arrival it builds a
 * notification from the message's title, content and alert flags. It attaches a broadcast
 * PendingIntent that carries the message as an MPushMessage, posts the notification under the
 * NotificationModel id and records that id through NotificationHelper. On click it starts the
 * message's activity, or else the app's launch activity.
 */
package com.meizu.cloud.pushsdk.notification;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushsdk.PushMessageReceiver;
import com.meizu.cloud.pushsdk.handler.MessageV3;
import com.meizu.cloud.pushsdk.notification.helper.NotificationHelper;
import com.meizu.cloud.pushsdk.notification.model.AdvanceSetting;
import com.meizu.cloud.pushsdk.notification.model.NotificationModel;

/** Shows a notification message on arrival with the alerts it allows (its click comes back to the push receiver) and opens it on click. */
public class MessageNotifier implements NotificationListener {
    private static final String CHANNEL_ID = "push";
    private final Context context;

    public MessageNotifier(Context context) {
        this.context = context;
    }

    @Override
    public void onMessageArrived(MessageV3 message) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationModel model = NotificationModel.create(message);
        // Without a manager or a model nothing is shown and no id is recorded; create returns null
        // only for a null message.
        if (manager == null || model == null) {
            return;
        }
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // From API 26 a notification needs a channel, and creating the same channel id again
            // is allowed, so this runs for each message.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, CHANNEL_ID,
                    NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        Intent click = new Intent(StringDecoder._se_v1("").intern());
        // An explicit component, so the broadcast reaches only this app's receiver class.
        click.setClassName(context, PushMessageReceiver.class.getName());
        click.putExtra(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern());
        click.putExtra(StringDecoder._se_v1("").intern(), new MPushMessage(message.getTaskId(), message.getTitle(),
                message.getContent(), message.getNotificationMessage()));
        AdvanceSetting.NotifyType alerts = message.getAdvanceSetting().getNotifyType();
        // Each enabled alert adds its default flag; e.g. sound and vibrate on with lights off
        // gives DEFAULT_SOUND | DEFAULT_VIBRATE.
        builder.setDefaults((alerts.isSound() ? Notification.DEFAULT_SOUND : 0)
                | (alerts.isLights() ? Notification.DEFAULT_LIGHTS : 0)
                | (alerts.isVibrate() ? Notification.DEFAULT_VIBRATE : 0));
        // The request code is the notification id, so different ids get separate PendingIntents,
        // and FLAG_UPDATE_CURRENT lets a repeated id take the new extras.
        Notification notification = builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(message.getTitle())
                .setContentText(message.getContent())
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getBroadcast(context, model.getId(), click,
                        PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE))
                .build();
        // Posting with an id that is already shown replaces that notification.
        manager.notify(model.getId(), notification);
        NotificationHelper.addNotificationId(context, message.getUploadDataPackageName(), model.getId());
    }

    @Override
    public void handleClick(MessageV3 message) {
        Intent open;
        if (!TextUtils.isEmpty(message.getActivity())) {
            open = new Intent().setClassName(context, message.getActivity());
        } else {
            // Null when the package has no launcher activity; then nothing starts.
            open = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        }
        if (open != null) {
            // NEW_TASK is required to start an activity from a context that is not an activity,
            // such as a receiver.
            open.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(open);
        }
    }
}
