/*
 * Works with Android notifications in three ways: reflection sets fields on a Notification,
 * NotificationManager cancels posted notifications, and RingtoneManager supplies notification
 * sound URIs by title. The static initializer looks up the reflected fields once, and the setters
 * do nothing when a lookup failed and left a field null. notificationIdsByTag keeps ids as strings
 * per tag. addNotificationId fills it and the cancel and remove methods empty it, so
 * cancelAllForTag only reaches notifications registered there. Ringtone titles are loaded lazily
 * into ringtoneUris on the first getRingtoneUri call and kept for the life of the process.
 */
package com.meizu.cloud.pushsdk.notification.helper;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.meizu.cloud.pushinternal.DebugLogger;
import com.meizu.cloud.pushsdk.util.NotificationIdStore;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class NotificationHelper {
    /**
     * lock serializes cancelNotificationByMessage, so the id lookup, the cancel and the removal
     * from NotificationIdStore run as one step per call.
     */
    private final static Object lock = new Object();
    private static Field extrasFlagField, pendingIntentField, notificationExtrasField;
    private static Map<String, Uri> ringtoneUris;
    /**
     * Ids are stored as decimal strings, so cancelAllForTag parses them back with Integer.parseInt
     * before cancelling.
     */
    private static final Map<String, Set<String>> notificationIdsByTag = new ConcurrentHashMap<>();
    static {
        // If a lookup throws, the later assignments are skipped and those fields stay null. The
        // null checks in the setters rely on this.
        try {
            notificationExtrasField = Notification.class.getDeclaredField(StringDecoder._se_v1("").intern());
            // extrasFlagField belongs to a class loaded by name. It is read on the object held in
            // notificationExtrasField, not on the Notification itself.
            extrasFlagField = Class.forName(StringDecoder._se_v1("").intern()).getDeclaredField(StringDecoder._se_v1("").intern());
            extrasFlagField.setAccessible(true);
            pendingIntentField = Notification.class.getDeclaredField(StringDecoder._se_v1("").intern());
            pendingIntentField.setAccessible(true);
        } catch (NoSuchFieldException e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Writes the PendingIntent straight into the reflected Notification field. When no field was
     * found, the call does nothing.
     */
    public static void setContentIntent(Notification notification, PendingIntent intent) {
        if (pendingIntentField != null) {
            try {
                pendingIntentField.set(notification, intent);
            } catch (IllegalAccessException e) {
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            }
        }
    }

    public static void setNotificationFlag(Notification notification, boolean isFlag) {
        if (null != notificationExtrasField && null != extrasFlagField) {
            try {
                Object obj = notificationExtrasField.get(notification);
                // The flag is stored as an int, 1 for true and 0 for false, on the object fetched
                // from the notification.
                extrasFlagField.set(obj, isFlag ? 1 : 0);
            } catch (IllegalAccessException e) {
                DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
            }
        }
    }

    public static void cancelAll(Context context) {
        // A null service result skips the cancel.
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern());
        if (notificationManager != null) {
            notificationManager.cancelAll();
        }
    }

    public static void cancelAllForTag(Context context, String tag) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern());
        if (notificationManager != null && !TextUtils.isEmpty(tag)) {
            // Ids are cancelled one by one and the set is then cleared. The tag's entry stays in
            // the map, so later addNotificationId calls reuse the same set.
            Set<String> ids = notificationIdsByTag.get(tag);
            if (ids != null) {
                for (String id : ids) {
                    DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + id + StringDecoder._se_v1("").intern());
                    notificationManager.cancel(Integer.parseInt(id));
                }
                ids.clear();
            }

        }
    }

    public static void cancelNotification(Context context, String tag, int id) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(StringDecoder._se_v1("").intern());
        if (notificationManager != null) {
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + id);
            notificationManager.cancel(id);
            // The id is cancelled even when the tag has no registered set. The set is only updated
            // when one is present.
            Set<String> ids = notificationIdsByTag.get(tag);
            if (ids != null) {
                ids.remove(String.valueOf(id));
            }
        }
    }

    public static boolean cancelNotificationByMessage(Context context, String tag, String message) {
        synchronized (lock) {
            if (TextUtils.isEmpty(message)) {
                return false;
            }
            // The id is looked up before the mapping is removed, so cancelNotification can receive
            // it. The returned value comes from removing the stored mapping, not from the cancel.
            int id = NotificationIdStore.getMessageNotificationId(context, tag, message);
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + message + StringDecoder._se_v1("").intern() + id);
            cancelNotification(context, tag, id);
            return NotificationIdStore.removeMessageNotificationId(context, tag, message);
        }
    }

    public static Uri getRingtoneUri(Context context, String select) {
        if (null == context || TextUtils.isEmpty(select)) {
            return null;
        }
        // With no default notification ringtone, the method returns null before loading any
        // titles.
        Uri defaultRingtoneUri = RingtoneManager.getActualDefaultRingtoneUri(context, RingtoneManager.TYPE_NOTIFICATION);
        if (null == defaultRingtoneUri) {
            return null;
        }
        // This check is not synchronized, but loadRingtones checks again under the class lock, so
        // once a load has succeeded the cursor is not read again.
        if (ringtoneUris == null) {
            loadRingtones(context);
        }
        if (ringtoneUris == null || ringtoneUris.size() == 0) {
            return null;
        }
        // The lookup ignores case because both the stored titles and select are lower-cased. An
        // unknown title gives null.
        return ringtoneUris.get(select.toLowerCase());
    }

    private static synchronized void loadRingtones(Context context) {
        if (ringtoneUris != null) {
            return;
        }
        Cursor ringtoneCursor = null;
        try {
            RingtoneManager ringtoneManager = new RingtoneManager(context);
            ringtoneManager.setType(RingtoneManager.TYPE_NOTIFICATION);
            ringtoneCursor = ringtoneManager.getCursor();
            if (null != ringtoneCursor) {
                // The map is created before iterating, so an empty cursor leaves an empty map.
                // getRingtoneUri treats that as no match and never reloads.
                ringtoneUris = new HashMap<String, Uri>(ringtoneCursor.getCount());
                boolean ok = ringtoneCursor.moveToFirst();
                while (ok) {
                    final String title = ringtoneCursor.getString(RingtoneManager.TITLE_COLUMN_INDEX);
                    final long ringtoneId = ringtoneCursor.getLong(RingtoneManager.ID_COLUMN_INDEX);
                    final String folder = ringtoneCursor.getString(RingtoneManager.URI_COLUMN_INDEX);
                    final Uri ringtoneUri = ContentUris.withAppendedId(Uri.parse(folder), ringtoneId);
                    if (!TextUtils.isEmpty(title) && ringtoneUri != null) {
                        // Titles that differ only in case collapse to one key, and a later row
                        // overwrites an earlier one.
                        ringtoneUris.put(title.toLowerCase(), ringtoneUri);
                    }
                    ok = ringtoneCursor.moveToNext();
                }
            }
        } catch (Exception e) {
            DebugLogger.e(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + e.getMessage());
        } finally {
            // The cursor is closed in finally, so a failure mid-iteration still releases it.
            // ringtoneUris may then hold only the rows read so far.
            if (ringtoneCursor != null) {
                ringtoneCursor.close();
            }
        }
    }

    /**
     * The id is stored as its decimal string, matching how the cancel methods remove and parse it.
     * Adding the same id twice keeps one entry.
     */
    public static void addNotificationId(Context context, String tag, int id) {
        Set<String> ids = notificationIdsByTag.get(tag);
        DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + id);
        if (ids == null) {
            ids = new HashSet<>();
            ids.add(String.valueOf(id));
            notificationIdsByTag.put(tag, ids);
        } else {
            ids.add(String.valueOf(id));
        }
    }

    public static void removeNotificationId(Context context, String tag, int id) {
        // Only drops the id from the tag's set; the notification itself is not cancelled.
        Set<String> ids = notificationIdsByTag.get(tag);
        if (ids != null) {
            ids.remove(String.valueOf(id));
            DebugLogger.i(StringDecoder._se_v1("").intern(), StringDecoder._se_v1("").intern() + id);
        }
    }

}
