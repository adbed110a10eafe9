/*
 * Helpers for the stats pipeline's cache files and uploads. They keep a random per-app key in
 * SharedPreferences and check file sizes against the StatsManager config. They also move and list
 * files in app-specific external folders. upload POSTs record lines to a collector whose URL comes
 * from a system property.
 */
package com.xiaomi.push;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;
import android.util.Base64;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.config.StatsManager;

import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;

/** Cache-file and upload helpers of the stats pipeline. */
public final class ReportUtils {
    /** System property naming the collector the lines are posted to. */
    public static final String COLLECTOR_PROPERTY = "stats.collector.url";
    private static final String PREFS = "stats_report";
    private static final String KEY = "event_key";

    private ReportUtils() {
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** The app's record key (Base64), made once and kept in the preferences. */
    public static synchronized String getEventKey(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String key = prefs.getString(KEY, null);
        if (TextUtils.isEmpty(key)) {
            // 16 random bytes give a 128-bit key, 24 characters once in Base64.
            byte[] bytes = new byte[16];
            new SecureRandom().nextBytes(bytes);
            key = Base64.encodeToString(bytes, Base64.NO_WRAP);
            // apply writes to disk in the background, but the in-memory preferences already hold
            // the key for the next call.
            prefs.edit().putString(KEY, key).apply();
        }
        return key;
    }

    public static byte[] parseKey(String key) {
        try {
            // Text that is not Base64 gives null instead of an exception, so callers must check
            // the result.
            return Base64.decode(key, Base64.NO_WRAP);
        } catch (IllegalArgumentException e) {
            Logger.log(e);
            return null;
        }
    }

    /** A cache file may take more records while it is under the configured size. */
    public static boolean isFileWritable(Context context, String path) {
        File file = new File(path);
        // A missing file has length 0 and so is writable. The test is strict: a file at exactly
        // maxFileSize takes no more records.
        return !file.isDirectory() && file.length() < StatsManager.getInstance(context).getConfig().maxFileSize;
    }

    /** Moves the files of one cache folder into another. */
    public static void moveFiles(Context context, String source, String target) {
        // getExternalFilesDir creates a missing folder and returns null when external storage is
        // unavailable.
        File from = context.getExternalFilesDir(source);
        File to = context.getExternalFilesDir(target);
        // Nothing moves when either folder is unavailable or both resolve to the same folder.
        File[] files = from == null || to == null || from.equals(to) ? null : from.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            // Subfolders stay behind. A file whose rename fails is logged and left where it is,
            // and the loop goes on.
            if (file.isFile() && !file.renameTo(new File(to, file.getName()))) {
                Logger.warn("cannot move " + file);
            }
        }
    }

    public static File[] listFiles(Context context, String dir) {
        File folder = context.getExternalFilesDir(dir);
        // Returns only plain files, or null when the folder is unavailable or cannot be listed.
        return folder == null ? null : folder.listFiles(File::isFile);
    }

    /** Posts the lines, one per line, to the collector named by {@link #COLLECTOR_PROPERTY}. */
    public static void upload(Context context, List<String> lines) {
        String url = System.getProperty(COLLECTOR_PROPERTY);
        // Nothing is sent for a null or empty list. The URL is read first but only used past this
        // check.
        if (lines == null || lines.isEmpty()) {
            return;
        }
        if (TextUtils.isEmpty(url)) {
            // With no collector set, the lines are lost; only a warning records how many.
            Logger.warn("no collector, dropped " + lines.size() + " lines");
            return;
        }
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setDoOutput(true);
            connection.setRequestMethod("POST");
            // Identifies the sending app to the collector by its package name.
            connection.setRequestProperty("X-Package", getPackageName(context));
            try (OutputStream out = connection.getOutputStream()) {
                // Joins a copy of the lines with newlines and no trailing newline: ["a","b"] is
                // sent as the three bytes a, newline, b.
                out.write(TextUtils.join("\n", new ArrayList<>(lines)).getBytes(StandardCharsets.UTF_8));
            }
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                // A non-200 answer is only logged; nothing is retried and the method returns
                // normally, so the caller cannot tell success from failure.
                Logger.warn("collector answered " + connection.getResponseCode());
            }
        } catch (Exception e) {
            // Any failure, from URL parsing to the response, is logged and swallowed.
            Logger.log(e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
