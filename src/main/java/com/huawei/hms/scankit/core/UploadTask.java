/*
 * Sends one batch of serialized event data to a URL and queues a RetryTask with the original event
 * entries when the response code is not 200. Request headers come from the session id, scene and
 * app key. On success, it only logs those values with the response code.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import java.util.List;
import java.util.Map;

public class UploadTask implements Task {

    public byte[] data;

    public String url;

    public String sessionId;

    public String scene;

    public String appKey;

    public List<ScanLogEntry> events;

    public UploadTask(byte[] data, String url, String sessionId, String scene, String appKey,
        List<ScanLogEntry> events) {
        // The payload is cloned so later changes to the caller's array cannot alter what is sent.
        // A null array throws here.
        this.data = (byte[]) data.clone();
        this.url = url;
        this.sessionId = sessionId;
        this.scene = scene;
        this.appKey = appKey;
        // The event list is kept by reference and handed unchanged to RetryTask on failure.
        this.events = events;
    }

    private Map<String, String> buildHeaders() {
        return ResultBuilder.collectParams(this.sessionId, this.scene, this.appKey);
    }

    /**
     * The retry is queued on TaskExecutor.mainQueue rather than run inline in this task.
     */
    private void scheduleRetry() {
        // Failed to send request, schedule retry
        TaskExecutor.mainQueue.execute(
            new RetryTask(this.events, this.sessionId, this.appKey, this.scene));
    }

    @Override
    public void run() {
        String tag = StringDecoder.decode("").intern();
        String message = StringDecoder.decode("").intern();
        // Prepare to send events to server
        Logger2.info(tag, message);
        // Build the request header
        Map<String, String> headers = buildHeaders();
        String requestParam = StringDecoder.decode("").intern();
        // Send request
        int code = HttpTransport.sendRequest(this.url, this.data, headers, requestParam).getResponseCode();
        // Any code other than exactly 200, including other 2xx codes, counts as a failure and
        // triggers a retry.
        if (code != 200) {
            scheduleRetry();
        } else {
            // The log message is a decoded prefix plus the app key, formatted with scene, session
            // id and code.
            message = StringBuilderFactory.create(StringDecoder.decode("").intern())
                .append(this.appKey)
                .toString();
            Logger2.infoFormat(tag, message, this.scene, this.sessionId, code);
        }
    }
}
