/*
 * Turns a list of log entries into one upload. ResultBuilder builds the payload, whose JSON
 * becomes UTF-8 bytes, and an UploadTask carrying those bytes, the URL and the entries is queued
 * on TaskExecutor.ioQueue. upload returns before the request runs, so true means only that the
 * task was queued.
 */
package com.huawei.hms.scankit.core;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.List;

/** Builds one batch's upload body and queues its {@link UploadTask} to the collector of the scene. */
public class EventUploader {
    private static final String TAG = "EventUploader";
    private final String category;
    private final String tag;
    private final String appId;
    private final List<ScanLogEntry> entries;
    private final String uuid;

    public EventUploader(String category, String tag, String appId, List<ScanLogEntry> entries, String uuid) {
        this.category = category;
        this.tag = tag;
        this.appId = appId;
        this.entries = entries;
        this.uuid = uuid;
    }

    /** @return whether a request was queued */
    public boolean upload() {
        K payload = ResultBuilder.buildResult(entries, category, tag, appId, uuid);
        if (payload == null) {
            Logger2.warn(TAG, "no upload key");
            return false;
        }
        JSONObject body;
        try {
            // A JSONException is treated like a null body, so upload returns false instead of
            // throwing.
            body = payload.a();
        } catch (JSONException e) {
            body = null;
        }
        if (body == null) {
            Logger2.warn(TAG, "no upload body");
            return false;
        }
        byte[] data = body.toString().getBytes(StandardCharsets.UTF_8);
        // The URL is the EventStats value for the scene followed by its URL part.
        String url = EventStats.getValue(category, tag) + EventStats.getUrl(category, tag);
        TaskExecutor.ioQueue.execute(new UploadTask(data, url, category, tag, appId, entries));
        return true;
    }
}
