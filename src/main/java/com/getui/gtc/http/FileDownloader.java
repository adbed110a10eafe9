/*
 * Downloads a config item's file from the URL held in its tag field to a given path, refusing when
 * a per-item rate record kept in ConfigCenter shows too many recent downloads.
 */
package com.getui.gtc.http;

import apkmanager.stringen.v1.StringDecoder;

import com.getui.gtc.base.http.Request;
import com.getui.gtc.base.http.Response;
import com.getui.gtc.db.SdkConfig.ConfigCenter;
import com.getui.gtc.entity.ConfigBundle.ConfigItem;

import java.io.File;

public final class FileDownloader {

    public static void download(ConfigItem item, String filePath) throws Exception {
        // The throttle check runs first and updates the stored record even if the download itself
        // then fails.
        if (shouldThrottle(item)) {
            throw new RuntimeException(StringDecoder.decode("").intern());
        }
        Request request = new Request.Builder().url(item.tag).method(StringDecoder.decode("").intern()).build();
        Response response = HttpClientHolder.client.newCall(request).execute();
        // A response without a body is treated as a failure rather than writing an empty file.
        if (response.body() == null) {
            throw new RuntimeException(StringDecoder.decode("").intern());
        }
        response.body().file(new File(filePath));
    }

    // Counts downloads per hour; after ten, downloads stay blocked until an hour has passed.
    private static boolean shouldThrottle(ConfigItem item) {
        int count = ConfigCenter.getInstance().store.getStatus(item.itemId);
        long time = ConfigCenter.getInstance().store.getExpireTime(item.itemId);
        long now = System.currentTimeMillis();
        boolean throttled = false;
        // A count of 10 or more switches the record to the blocked marker -1 with time now, so the
        // blocking hour starts from this call.
        if (count >= 10) {
            count = -1;
            time = now;
            throttled = true;
        } else {
            long duration = now - time;
            // A negative count means blocked, and the block lifts only once more than 3600000 ms
            // have passed since it was set.
            if (count < 0) {
                if (duration > 3600000L) {
                    count = 0;
                    time = now;
                    throttled = false;
                } else {
                    throttled = true;
                }
            } else {
                // For example, with a record at count 0 and all calls inside the hour, calls raise
                // it to 1 through 10 and are allowed; the next call sees 10 and is blocked.
                if (duration > 3600000L) {
                    count = 0;
                    time = now;
                    throttled = false;
                } else {
                    count++;
                    throttled = false;
                }
            }
        }
        // The record is written on every path, so each check counts as an attempt.
        ConfigCenter.getInstance().store.saveExpireRecord(item.itemId, time, count);
        return throttled;
    }

}
