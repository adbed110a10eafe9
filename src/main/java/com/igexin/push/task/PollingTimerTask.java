/*
 * Long-period repeating task that nudges reconnection. Each run first reschedules itself after
 * pollInterval. Then it checks the conditions: the client is offline, network, push and SDK are
 * all enabled, and neither quiet hours nor expiry apply. If they all hold, it switches an
 * initialized ConnectionManager to a BackoffScheduler strategy, sets CoreState.reconnectDelay to
 * 100 ms and pulls NetworkCheckTask forward by that delay. startPolling registers the single
 * SingletonHolder instance with the TaskScheduler only once.
 */
package com.igexin.push.task;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.push.config.PushConfig2;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.PushManager2;
import com.igexin.push.dispatch.BackoffScheduler;
import com.igexin.push.dispatch.ConnectionManager;
import com.igexin.push.util.PushSdkChecker;

import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public final class PollingTimerTask extends BaseTask {
    public static final int VERSION = 20160629;
    public static final long WEEK_MILLIS = 604800000;
    private static final String TAG = "PollingTimerTask";
    /**
     * This is a long copied from PushConfig2 when the instance is created, so later config changes
     * are not seen by this task.
     */
    private long pollInterval = PushConfig2.pollingInterval;
    /**
     * Set after the first schedule call, so later startPolling calls only reset the delay.
     */
    private AtomicBoolean scheduled = new AtomicBoolean(false);

    public PollingTimerTask() {
        // The first run waits one week (604,800,000 ms), the same value as WEEK_MILLIS and
        // scheduleWeekly.
        super(604800000L, (byte) 0);
        this.repeating = true;
    }

    private void scheduleDelayed(long j) {
        setNextRun(j, TimeUnit.MILLISECONDS);
    }

    private static PollingTimerTask getInstance() {
        return SingletonHolder.getInstance();
    }

    @Override
    protected final void run() {
        // Rescheduling comes first, so the next poll is queued even when the conditions below
        // fail.
        setNextRun(this.pollInterval, TimeUnit.MILLISECONDS);
        boolean isInQuietHours = PushSdkChecker.isInQuietHours(System.currentTimeMillis());
        if (!PushManager2.online && CoreConstants.networkConnected && CoreConstants.pushEnabled && CoreConstants.sdkEnabled && !isInQuietHours && !PushSdkChecker.isExpired()) {
            DebugLog.log(StringDecoder.decode("").intern(), new Object[0]);
            ConnectionManager connectionManager = ConnectionManager.Holder.getInstance();
            // Switch an active connection to the backoff strategy before reconnecting soon
            if (connectionManager.initialized && connectionManager.strategy != null && !(connectionManager.strategy instanceof BackoffScheduler)) {
                connectionManager.strategy = new BackoffScheduler();
            }
            CoreState.reconnectDelay = 100L;
            // The 100 ms delay replaces the network check's pending 20 or 30 minute wait, so it
            // runs almost at once.
            NetworkCheckTask.getInstance().scheduleNext(CoreState.reconnectDelay);
        }
    }

    @Override
    public final int getTaskId() {
        // The VERSION constant doubles as this task's id.
        return VERSION;
    }

    public final void startPolling() {
        if (!this.scheduled.get()) {
            TaskScheduler.getInstance().schedule(this, false, true);
            this.scheduled.set(true);
        }
        // This runs on every call, so each startPolling call restarts the pollInterval countdown.
        scheduleDelayed(this.pollInterval);
    }

    public final void scheduleWeekly() {
        setNextRun(604800000L, TimeUnit.MILLISECONDS);
    }

    public static final class SingletonHolder {
        /**
         * Holder-class initialization creates the instance on the first access to getInstance.
         */
        private static final PollingTimerTask INSTANCE = new PollingTimerTask();

        private SingletonHolder() {
        }

        public static PollingTimerTask getInstance() {
            return INSTANCE;
        }
    }
}
