/*
 * Builds and posts one push notification and reports how it went. execute passes the icon and
 * picture URLs to show inside the task it hands to TaskRunner. show downloads each image through
 * download, but only when network use is allowed. It then builds the notification from whichever
 * images arrived and posts it through NotifyAdapterUtil. The callback is called once: onSucceed
 * when every requested image loaded (or the net was off) and posting threw nothing, otherwise
 * onFail.
 */
package com.vivo.push.util;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.vivo.push.TaskRunner;
import com.vivo.push.handler.InsideNotificationHandler;
import com.vivo.push.model.InsideNotificationItem;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** Fetches a notification's icon and picture (when the net may be used), posts the notification, reports how it went. */
public final class ImageDownloadTask {
    /**
     * Serves as both the channel id and the channel name users see.
     */
    public static final String CHANNEL = "push";
    /**
     * Applies separately to the connect and the read of each image, so two images can hold show up
     * for several 10-second waits in turn.
     */
    private static final int TIMEOUT_MS = 10000;

    private final Context context;
    private final InsideNotificationItem item;
    private final long msgId;
    /**
     * When false, no URL is fetched and the result counts as complete even without images.
     */
    private final boolean allowNet;
    private final InsideNotificationHandler.ResultCallback callback;

    public ImageDownloadTask(Context context, InsideNotificationItem item, long msgId, boolean allowNet,
            InsideNotificationHandler.ResultCallback callback) {
        this.context = context;
        this.item = item;
        this.msgId = msgId;
        this.allowNet = allowNet;
        this.callback = callback;
    }

    /** urls: icon, picture; either may be empty. */
    public void execute(String... urls) {
        // urls must hold at least one entry or urls[0] throws; a single URL means no picture. The
        // downloads run inside the task given to TaskRunner, not in execute itself.
        TaskRunner.execute(() -> show(urls[0], urls.length > 1 ? urls[1] : null));
    }

    private void show(String iconUrl, String pictureUrl) {
        Bitmap icon = allowNet ? download(iconUrl) : null;
        Bitmap picture = allowNet ? download(pictureUrl) : null;
        // An empty URL counts as satisfied. With an icon URL set and an empty picture URL,
        // complete holds only if the icon decoded. A failed icon makes it false even though the
        // notification is still posted, just without a large icon.
        boolean complete = !allowNet || ((TextUtils.isEmpty(iconUrl) || icon != null) && (TextUtils.isEmpty(pictureUrl) || picture != null));
        try {
            NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            // Creating a channel whose id already exists does not add a second one, so this can
            // run on every show; the builder below needs the channel to exist.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL, CHANNEL, NotificationManager.IMPORTANCE_DEFAULT));
            // An app with no declared icon reports 0, so a system chat icon takes its place as the
            // required small icon.
            int smallIcon = context.getApplicationInfo().icon;
            Notification.Builder builder = new Notification.Builder(context, CHANNEL)
                    .setSmallIcon(smallIcon != 0 ? smallIcon : android.R.drawable.stat_notify_chat)
                    .setContentTitle(item.getTitle())
                    .setContentText(item.getContent())
                    .setAutoCancel(true);
            if (icon != null) {
                builder.setLargeIcon(icon);
            }
            if (picture != null) {
                builder.setStyle(new Notification.BigPictureStyle().bigPicture(picture));
            }
            // The message id becomes the notification id under NotifyAdapterUtil's tag, so a later
            // message with the same id replaces this notification.
            NotifyAdapterUtil.notify(context, msgId, builder.build());
        } catch (Exception e) {
            Logger2.error("ImageDownloadTask", "not shown", e);
            // Any failure while building or posting turns the result into onFail, even if both
            // images loaded.
            complete = false;
        }
        if (complete) {
            callback.onSucceed();
        } else {
            callback.onFail();
        }
    }

    /**
     * Returns null for an empty URL, a non-200 answer, any exception, or data BitmapFactory cannot
     * decode; show treats null as no image.
     */
    private static Bitmap download(String url) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            Logger2.w("ImageDownloadTask", "no image from " + url + ": " + e);
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return on a non-200 answer.
                connection.disconnect();
            }
        }
    }
}
