/*
 * Stand-in for the analytics service the network framework reports to: it runs report tasks on a real executor and
 * keeps the events it is handed in memory (newest 100) instead of uploading them.
 */
package com.huawei.hms.framework.common.hianalytics;

import android.content.Context;

import com.huawei.hms.framework.common.ExecutorsUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;

public final class HianalyticsHelper {
    private static final int MAX_EVENTS = 100;
    private static final HianalyticsHelper INSTANCE = new HianalyticsHelper();

    private final ExecutorService reportExecutor = ExecutorsUtils.newSingleThreadExecutor("HianalyticsHelper");
    private final List<String> eventIds = new ArrayList<>();
    private final List<LinkedHashMap<String, String>> events = new ArrayList<>();

    private HianalyticsHelper() {
    }

    public static HianalyticsHelper getInstance() {
        return INSTANCE;
    }

    /** The in-process service is present for any app context. */
    public boolean isEnableReportNoSeed(Context context) {
        return context != null;
    }

    public ExecutorService getReportExecutor() {
        return reportExecutor;
    }

    public synchronized void onEvent(LinkedHashMap<String, String> data, String eventId) {
        if (data == null) {
            return;
        }
        if (events.size() == MAX_EVENTS) {
            events.remove(0);
            eventIds.remove(0);
        }
        events.add(new LinkedHashMap<>(data));
        eventIds.add(eventId);
    }

    /** Events received so far, oldest first. */
    public synchronized List<LinkedHashMap<String, String>> getEvents() {
        return new ArrayList<>(events);
    }

    public synchronized List<String> getEventIds() {
        return new ArrayList<>(eventIds);
    }
}
