/*
 * Builds one separator-joined text record that describes the device and the app, then uploads it
 * on a background thread, at most once per 86,400,000 ms window. The time of the last upload is
 * kept in FileStore. uploadDeviceInfo asks shouldUpload, stores the new timestamp, builds the
 * record with buildDeviceInfo and passes it through ByteUtils.encode. It then wraps that in a JSON
 * body, encodes the JSON with ByteCodec and posts it to the upload URL from SDKUrlConfig. Reading
 * SecurityHelper.errorMessage ties the record to the outcome of SecurityHelper's static
 * initialization.
 */
package com.igexin.push.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.base.codec.ByteCodec;
import com.igexin.push.util.ByteUtils;
import com.igexin.log.DebugLog;
import com.igexin.push.config.SDKUrlConfig;
import com.igexin.push.core.file.FileStore;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONObject;

public final class DeviceReporter {
    private static final String EMPTY = "";
    private static final int LIMIT = 10000;

    /**
     * Receives true only when an upload ran to the end without throwing. It receives false when
     * the upload was skipped because of the time window or when it failed.
     */
    public interface Callback {
        void onResult(boolean success);
    }

    static String buildDeviceInfo(Context context) {
        String pkgName = context.getPackageName();
        // Stays null if the lookup throws or the meta-data lacks the key.
        // StringBuilder.append(null) then writes the text "null" into the record instead of
        // dropping the field.
        String channel = null;

        // Any failure of the package-manager lookup is swallowed, so the record is still built
        // without the channel.
        try {
            ApplicationInfo pkgInfo = context.getPackageManager()
                    .getApplicationInfo(pkgName, PackageManager.GET_META_DATA);
            if (pkgInfo != null && pkgInfo.metaData != null) {
                channel = pkgInfo.metaData
                        .getString(StringDecoder.decode("").intern());
            }
        } catch (Exception e) {
        }

        String sdkVersion = Build.VERSION.SDK;
        String osVersion = Build.VERSION.RELEASE;
        // Only whether this file exists is recorded, as true or false in the fourth field, never
        // its contents.
        String libPath = context.getApplicationInfo().nativeLibraryDir
                + File.separator
                + StringDecoder.decode("").intern();
        File libFile = new File(libPath);

        StringBuilder sb = new StringBuilder();
        // Appended between fields, so the order of the appends below is the record format;
        // reordering or removing one shifts every later field for whoever splits the record.
        String sep = StringDecoder.decode("").intern();
        // The first field is the current time, formatted with the default locale.
        sb.append(new SimpleDateFormat(
                StringDecoder.decode("").intern(),
                Locale.getDefault()).format(new Date()));
        sb.append(sep);
        sb.append(channel);
        sb.append(sep);
        sb.append(StringDecoder.decode("").intern());
        sb.append(sep);
        sb.append(libFile.exists());
        sb.append(sep);
        // A null hardware result becomes an empty field rather than "null", so the field count
        // stays the same.
        sb.append(DeviceUtils.getHardwareInfo() == null ? "" : DeviceUtils.getHardwareInfo());
        sb.append(sep);
        sb.append(Build.MODEL);
        sb.append(sep);
        sb.append(sdkVersion);
        sb.append(sep);
        sb.append(osVersion);
        sb.append(sep);
        sb.append(DeviceUtils.getContextInfo(context));
        sb.append(sep);
        sb.append(DeviceUtils.getSystemInfo());
        sb.append(sep);
        sb.append(pkgName);

        // Reading this field triggers SecurityHelper's class initialization if it has not run yet.
        // A non-null message adds one extra trailing field, which may be empty.
        if (SecurityHelper.errorMessage != null) {
            sb.append(sep);
            sb.append(SecurityHelper.errorMessage);
        }

        DebugLog.log(StringDecoder.decode("").intern()
                + sb.toString());
        return sb.toString();
    }

    /**
     * Returns at once, and all work runs on a new thread. The callback is invoked on that thread,
     * not the caller's, and may be null.
     */
    public static void uploadDeviceInfo(final Callback cb, final Context ctx) {
        new Thread(new Runnable() {
            @Override
            public final void run() {
                boolean success = false;
                try {
                    if (shouldUpload()) {
                        // The timestamp is stored before the record is built or sent, so a failed
                        // send still uses up the window and is not retried until 86,400,000 ms
                        // have passed.
                        FileStore.getInstance()
                                .put(StringDecoder.decode("").intern(),
                                        Long.valueOf(System.currentTimeMillis()));

                        JSONObject body = new JSONObject();
                        body.put(StringDecoder.decode("").intern(),
                                StringDecoder.decode("").intern());
                        body.put(StringDecoder.decode("").intern(),
                                StringDecoder.decode("").intern());
                        body.put(StringDecoder.decode("").intern(),
                                StringDecoder.decode("").intern());

                        String info = buildDeviceInfo(ctx);
                        byte[] compressed = ByteUtils.encode(info.getBytes());
                        // The encoded bytes are turned into a String with a decoded charset name
                        // before going into the JSON body.
                        body.put(StringDecoder.decode("").intern(),
                                new String(compressed, StringDecoder.decode("").intern()));

                        byte[] encoded = ByteCodec
                                .encode(body.toString().getBytes());
                        byte[] resp = HttpUtil.postRaw(
                                SDKUrlConfig.getBiUploadServiceUrl(), encoded);
                        // Whether a response arrives does not affect the result; success becomes
                        // true whenever postRaw returns without throwing.
                        if (resp != null) {
                            new String(resp);
                        }
                        success = true;
                    }
                } catch (Throwable t) {
                    // Catching Throwable rather than Exception means even errors leave success
                    // false and still reach the callback below.
                    DebugLog.log(
                            StringDecoder.decode("")
                                    .intern() + t.toString());
                }
                if (cb != null) {
                    cb.onResult(success);
                }
            }
        }).start();
    }

    // At most one upload per day
    static boolean shouldUpload() {
        // Returns true only when strictly more than 86,400,000 ms have passed: with a last upload
        // at 0, a time of 86,400,001 gives true and 86,400,000 gives false. Any exception, such as
        // a storage failure, yields false.
        try {
            long lastUpload = FileStore.getInstance()
                    .getLong(StringDecoder.decode("").intern());
            long now = System.currentTimeMillis();
            if (now - lastUpload > 86400000L) {
                return true;
            }
        } catch (Exception e) {
        }
        return false;
    }

    private static String getDeviceInfo(Context context) {
        return buildDeviceInfo(context);
    }

    private static boolean shouldUploadNow() {
        return shouldUpload();
    }
}
