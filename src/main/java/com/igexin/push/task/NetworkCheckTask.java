/*
 * Repeating task that decides whether a reconnect check should go ahead. Each run refreshes
 * CoreConstants.networkConnected and logs the network, online, push, SDK, quiet-hours and expiry
 * flags. If any condition blocks connecting, or the client is already online, it waits 20 minutes.
 * If no client id exists before the fixed deadline, it waits 15 minutes. Otherwise it counts runs
 * that come less than 2.5 s apart in PushManager2.fastCheckCount, rebuilds the device identity
 * after more than 30 such runs within 72 s, calls Validator.validate and waits 30 minutes. Other
 * classes pull the next run forward through scheduleNext.
 */
package com.igexin.push.task;

import android.os.SystemClock;
import android.text.TextUtils;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.base.core.task.TaskScheduler;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreState;
import com.igexin.push.core.PushManager2;
import com.igexin.push.core.Validator;
import com.igexin.push.core.cache.PushConfigStore;
import com.igexin.push.core.cache.SessionTask;
import com.igexin.push.core.dispatch.MessageDispatcher;
import com.igexin.push.util.PushSdkChecker;

import java.util.concurrent.TimeUnit;

public final class NetworkCheckTask extends BaseTask {
    public static final int TASK_ID = -2147483641;
    private static final String EMPTY_STRING = "";
    private static NetworkCheckTask instance = null;
    /**
     * Wall-clock time of the last run that reached validation. It is compared against the 2500 ms
     * fast-run threshold.
     */
    private long lastCheckTime;
    /**
     * Elapsed-realtime start of the fast-check window. It is set at construction and reset after
     * each identity rebuild.
     */
    public long lastElapsedRealtime;

    private NetworkCheckTask() {
        // The first run waits 1,200,000 ms, which is 20 minutes.
        super(1200000L, (byte) 0);
        this.repeating = true;
        this.lastCheckTime = System.currentTimeMillis();
        this.lastElapsedRealtime = SystemClock.elapsedRealtime();
    }

    private void setLastElapsedRealtime(long j) {
        this.lastElapsedRealtime = j;
    }

    /**
     * The synchronized method and the inner block both lock the class monitor, so concurrent first
     * calls still create a single instance.
     */
    public static synchronized NetworkCheckTask getInstance() {
        NetworkCheckTask networkCheckTask;
        synchronized (NetworkCheckTask.class) {
            if (instance == null) {
                instance = new NetworkCheckTask();
            }
            networkCheckTask = instance;
        }
        return networkCheckTask;
    }

    private void scheduleDefault() {
        // Uses the shared CoreState.reconnectDelay. PollingTimerTask sets that value to 100 ms
        // before it calls scheduleNext itself.
        scheduleNext(CoreState.reconnectDelay);
    }

    /**
     * Logs the delay and moves the next run to j milliseconds from now. This replaces whatever
     * wait run last set.
     */
    public final void scheduleNext(long j) {
        String delay = String.valueOf(j);
        DebugLog.print(StringDecoder.decode("").intern().concat(delay));
        setNextRun(j, TimeUnit.MILLISECONDS);
    }

    @Override
    protected final void run() {
        MessageDispatcher.getInstance();
        MessageDispatcher.startTasks();
        boolean isInQuietHours = PushSdkChecker.isInQuietHours(System.currentTimeMillis());
        boolean isExpired = PushSdkChecker.isExpired();
        // The value is written to CoreConstants so that PollingTimerTask reads the refreshed
        // state.
        CoreConstants.networkConnected = PushSdkChecker.isNetworkConnected();
        boolean online = PushManager2.online;
        boolean pushEnabled = CoreConstants.pushEnabled;
        boolean serviceEnabled = CoreConstants.sdkEnabled;
        StringBuilder sb = new StringBuilder(StringDecoder.decode("").intern());
        sb.append(CoreConstants.networkConnected);
        sb.append(StringDecoder.decode("").intern());
        sb.append(PushManager2.online);
        sb.append(StringDecoder.decode("").intern());
        sb.append(CoreConstants.pushEnabled);
        sb.append(StringDecoder.decode("").intern());
        sb.append(CoreConstants.sdkEnabled);
        sb.append(StringDecoder.decode("").intern());
        sb.append(isInQuietHours);
        sb.append(StringDecoder.decode("").intern());
        sb.append(isExpired);
        DebugLog.print(sb.toString());
        // Any blocker, or an existing online connection, pushes the next check out by 1,200,000
        // ms. The fast-check counters are not touched on this path.
        if (!CoreConstants.networkConnected || !CoreConstants.pushEnabled || !CoreConstants.sdkEnabled || PushManager2.online || isInQuietHours || isExpired) {
            DebugLog.log(StringDecoder.decode("").intern(), new Object[0]);
            setNextRun(1200000L, TimeUnit.MILLISECONDS);
            return;
        }
        // Before the fixed deadline, a missing client id delays the next check by 900,000 ms (15
        // minutes). After the deadline, the check goes on without an id.
        if (!PushSdkChecker.isAfterFixedDeadline() && TextUtils.isEmpty(PushManager2.clientId)) {
            setNextRun(900000L, TimeUnit.MILLISECONDS);
            DebugLog.log(StringDecoder.decode("").intern(), new Object[0]);
            return;
        }
        DebugLog.log(StringDecoder.decode("").intern(), new Object[0]);
        // Example: a run 1,800 ms after the last validated run increments the counter, while one
        // 3,000 ms later leaves it unchanged. The counter only drops through the reset below.
        if (System.currentTimeMillis() - this.lastCheckTime < 2500) {
            PushManager2.fastCheckCount++;
        }
        // Too many checks in a short time: rebuild and store the device identity
        if (PushManager2.fastCheckCount > 30 && Math.abs(SystemClock.elapsedRealtime() - this.lastElapsedRealtime) < 72000.0d) {
            // Both conditions are needed. For example, 31 fast runs within 60 s of the window mark
            // trigger the rebuild, but the same 31 spread over 80 s do not.
            PushConfigStore.getInstance();
            DebugLog.print(PushConfigStore.LOG_TAG + StringDecoder.decode("").intern() + PushManager2.clientId);
            // The client's deviceId is cleared before buildDeviceId runs. The
            // CoreConstants.deviceId read afterwards is then handed to a SessionTask on the
            // TaskScheduler.
            PushManager2.deviceId = null;
            PushConfigStore.buildDeviceId();
            PushConfigStore store = PushConfigStore.getInstance();
            String deviceId = CoreConstants.deviceId;
            TaskScheduler.getInstance().schedule(new SessionTask(store, deviceId), false, true);
            PushConfigStore.getInstance().resetIdentity();
            // The counter and the window mark restart together, so another rebuild needs more than
            // 30 new fast runs inside a fresh 72 s window.
            PushManager2.fastCheckCount = 0;
            getInstance().lastElapsedRealtime = SystemClock.elapsedRealtime();
        }
        // Only runs that pass both gates above update lastCheckTime.
        this.lastCheckTime = System.currentTimeMillis();
        Validator.getInstance();
        Validator.validate();
        // On the normal path the next check waits 1,800,000 ms, which is 30 minutes.
        setNextRun(1800000L, TimeUnit.MILLISECONDS);
    }

    @Override
    public final int getTaskId() {
        return TASK_ID;
    }

    @Override
    public final void onStop() {
    }

    @Override
    public final void onResume() {
        super.onResume();
    }
}
