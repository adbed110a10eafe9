/*
 * Singleton that accepts analytics events and holds them until reporting is set up. Until then,
 * report queues each event, up to 100, and starts an AnalyticsThread at most once per 6 seconds.
 * tryInit looks up a service URL through GrsClient and configures a ScanOptionsBuilder with it;
 * flushPending then sends every queued event, and later events bypass the queue. Each dispatch
 * writes to EventLogger, and flushAllowed lets at most one 3-second FlushTask be pending at a time
 * to call EventLogger.clear.
 */
package com.huawei.hms.scankit.core;

import android.content.Context;
import android.util.Log;

import apkmanager.stringen.v1.StringDecoder;

import com.huawei.hms.feature.DynamicModuleInitializer;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;
import com.huawei.hms.framework.network.grs.GrsClient;
import com.huawei.hms.scankit.util.LogUtil;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ReportManager {
    private static volatile ReportManager INSTANCE = new ReportManager();
    private Timer timer = new Timer();
    /**
     * Set only by flushPending, after which pending is null, so every path checks this flag before
     * touching the queue.
     */
    private volatile boolean flushed;
    /**
     * Cleared when a FlushTask is scheduled and set again when that task runs, so only one task
     * waits on the timer at a time.
     */
    private volatile boolean flushAllowed = true;
    private volatile long lastReportTime;
    private List<PendingEvent> pending = new ArrayList<PendingEvent>(5);
    private final Lock lock = new ReentrantLock();

    private ReportManager() {
    }

    public static ReportManager getInstance() {
        return INSTANCE;
    }

    private String fetchGrsUrl(Context context) {
        String logTag = StringDecoder.decode("").intern();
        try {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();

            // The country code from CountryCodeResolver is set on GrsBaseInfo, upper-cased in the
            // English locale, only when it is non-empty and differs from a fixed string.
            String countryCode = new CountryCodeResolver(context, false).getCountryIso();
            Log.i(logTag, StringDecoder.decode("").intern() + countryCode);
            if (countryCode != null && !countryCode.isEmpty()) {
                if (!StringDecoder.decode("").intern().equals(countryCode)) {
                    grsBaseInfo.setSerCountry(countryCode.toUpperCase(Locale.ENGLISH));
                }
            }
            GrsClient grsClient = new GrsClient(context, grsBaseInfo);

            String serviceName = StringDecoder.decode("").intern();
            String serviceVersion = StringDecoder.decode("").intern();
            String grsUrl = grsClient.synGetGrsUrl(serviceName, serviceVersion);
            Log.i(logTag, StringDecoder.decode("").intern() + grsUrl
                    + StringDecoder.decode("").intern() + grsBaseInfo.getSerCountry());
            return grsUrl;
        } catch (Exception e) {
            return null;
        }
    }

    private void startFlushThread() {
        long currentReportTime = System.currentTimeMillis();
        // Rate limit: a report at 10000 ms after one at 5000 ms starts no thread, while one at
        // 12000 ms does. Since lastReportTime starts at 0, the first call always starts a thread.
        if (currentReportTime - lastReportTime > 6000L) {
            lastReportTime = currentReportTime;
            AnalyticsThread analyticsThread = new AnalyticsThread(this,
                    StringDecoder.decode("").intern());
            analyticsThread.start();
        }
    }

    private void dispatchEvent(String eventName, LinkedHashMap<String, String> linkedHashMap) {
        // Each event is passed to EventLogger twice, under types 0 and 1.
        EventLogger.log(0, eventName, linkedHashMap);
        EventLogger.log(1, eventName, linkedHashMap);

        if (flushAllowed) {
            flushAllowed = false;
            timer.schedule(new FlushTask(), 3000L);
        }
        LogUtil.debug("", linkedHashMap.toString());
    }

    /**
     * queue event
     */
    private synchronized void queueEvent(String s, LinkedHashMap<String, String> linkedHashMap) {
        // Rechecked under the lock because flushPending may have run since report tested flushed,
        // and the queue is null by then.
        if (flushed) {
            dispatchEvent(s, linkedHashMap);
            return;
        }
        // While reporting is not yet set up, events beyond 100 are dropped without notice.
        if (pending.size() >= 100) {
            return;
        }
        PendingEvent pendingEvent = new PendingEvent(s, linkedHashMap);
        pending.add(pendingEvent);
    }


    /**
     * report
     */
    public void report(String s, LinkedHashMap<String, String> linkedHashMap) {
        // Once flushed is set, events skip the queue and its lock entirely.
        if (flushed) {
            dispatchEvent(s, linkedHashMap);
        } else {
            queueEvent(s, linkedHashMap);
            startFlushThread();
        }
    }

    /**
     * flush pending event
     */
    private synchronized void flushPending() {
        flushed = true;
        for (PendingEvent pendingEvent : pending) {
            dispatchEvent(pendingEvent.eventName, pendingEvent.params);
        }
        // Discarding the list means no event can be queued again; queueEvent checks flushed first.
        pending = null;
    }

    final void tryInit() {
        // tryLock lets a concurrent caller return at once instead of waiting for the attempt
        // already running.
        if (!lock.tryLock()) {
            return;
        }
        try {
            // Each early return leaves flushed false, so a later call can try again.
            if (flushed) {
                return;
            }
            Context context = DynamicModuleInitializer.getContext();
            if (context == null) {
                return;
            }
            String grsUrl = fetchGrsUrl(context);
            if (grsUrl == null || grsUrl.isEmpty()) {
                return;
            }
            ConfigLoader.init();
            // The same URL is passed as parameters 0 and 1, and flushPending runs only after this
            // setup.
            new ScanOptionsBuilder(context).setEnabled(false).setOptionFlag(false).setParam(0, grsUrl).setParam(1, grsUrl).start();
            flushPending();
        } finally {
            lock.unlock();
        }
    }

    private class PendingEvent {
        private PendingEvent(String s, LinkedHashMap<String, String> linkedHashMap) {
            eventName = s;
            params = linkedHashMap;
        }

        private String eventName;
        private LinkedHashMap<String, String> params;
    }

    private class FlushTask extends TimerTask {
        @Override
        public void run() {
            try {
                // Re-arms scheduling for the next dispatch before clearing; an exception from
                // clear is logged and not rethrown.
                flushAllowed = true;
                EventLogger.clear();
            } catch (Exception e) {
                String logTag = StringDecoder.decode("").intern();
                String message = e.getMessage();
                LogUtil.error(logTag, message);
            }
        }
    }
}
