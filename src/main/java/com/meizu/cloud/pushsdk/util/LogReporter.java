/*
 * Sends message statistics to the platform. Each public method names one event and passes the
 * message's identifiers to a private post(), which builds the request parameters and sends them
 * from a background executor. A positive delay schedules the send on the shared scheduled
 * executor; otherwise the cached executor runs it at once. Calls return before the request is
 * made, and the response is never returned to the caller.
 */
package com.meizu.cloud.pushsdk.util;

import android.content.Context;

import com.meizu.cloud.pushsdk.common.concurrent.executor.ExecutorProvider;
import com.meizu.cloud.pushsdk.executor.CachedExecutor;
import com.meizu.cloud.pushsdk.network.PushClient2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/** Message statistics: each event is posted to the platform's report address off the calling thread. */
public class LogReporter {
    /**
     * Every event goes to this one path; the kind of event travels as the event parameter.
     */
    static final String REPORT_PATH = "/report";

    public static void reportMessageArrived(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp) {
        // Same arrived event as reportArrival(), but always sent without delay.
        post("arrived", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportArrival(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayedReportMillis) {
        post("arrived", packageName, deviceId, taskId, seqId, pushTimestamp, delayedReportMillis);
    }

    public static void reportThroughMessage(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp) {
        post("through", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void reportNotificationCancelled(Context context, String packageName, String deviceId,
            String taskId, String seqId, String pushTimestamp) {
        post("cancelled", packageName, deviceId, taskId, seqId, pushTimestamp, 0);
    }

    public static void report(Context context, String packageName, String deviceId, String taskId, String seqId,
            String pushTimestamp, long delayedReportMillis) {
        // Uses the event name received, which is distinct from the arrived events above.
        post("received", packageName, deviceId, taskId, seqId, pushTimestamp, delayedReportMillis);
    }

    public static void reportClick(Context context, String packageName, String deviceId, String taskId, String seqId,
            String pushTimestamp, long delayedReportMillis) {
        post("click", packageName, deviceId, taskId, seqId, pushTimestamp, delayedReportMillis);
    }

    public static void reportNotificationInactive(Context context, String packageName, String deviceId,
            String taskId, String seqId, String pushTimestamp, long delayedReportMillis) {
        post("inactive", packageName, deviceId, taskId, seqId, pushTimestamp, delayedReportMillis);
    }

    public static void reportShowLimitedByTag(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayedReportMillis) {
        post("limitedByTag", packageName, deviceId, taskId, seqId, pushTimestamp, delayedReportMillis);
    }

    public static void reportShowLimitedByCount(Context context, String packageName, String deviceId, String taskId,
            String seqId, String pushTimestamp, long delayedReportMillis) {
        post("limitedByCount", packageName, deviceId, taskId, seqId, pushTimestamp, delayedReportMillis);
    }

    public static void reportNotificationBlocked(Context context, String packageName, String deviceId,
            String taskId, String seqId, String pushTimestamp, long delayedReportMillis) {
        post("blocked", packageName, deviceId, taskId, seqId, pushTimestamp, delayedReportMillis);
    }

    private static void post(String event, String packageName, String deviceId, String taskId, String seqId,
            String pushTimestamp, long delayedReportMillis) {
        // LinkedHashMap keeps insertion order, so the parameters are sent in the order put here,
        // with event first. A null argument is stored as a null value.
        final Map<String, String> params = new LinkedHashMap<>();
        params.put("event", event);
        params.put("package", packageName);
        params.put("deviceId", deviceId);
        params.put("taskId", taskId);
        params.put("seqId", seqId);
        params.put("pushTimestamp", pushTimestamp);
        // params is final and captured by the Runnable, and nothing changes it after this point,
        // so the worker thread sees the finished map.
        Runnable send = new Runnable() {
            @Override
            public void run() {
                // The response of execute() is discarded.
                PushClient2.post(REPORT_PATH).params(params).build().execute();
            }
        };
        // The delay is in milliseconds: e.g. 3000 sends three seconds later on the scheduled
        // executor, while 0 or a negative value sends immediately.
        if (delayedReportMillis > 0) {
            ((ScheduledExecutorService) ExecutorProvider.getExecutor()).schedule(send, delayedReportMillis,
                    TimeUnit.MILLISECONDS);
        } else {
            // Immediate sends use the cached executor, not the scheduled one.
            CachedExecutor.getInstance().execute(send);
        }
    }
}
