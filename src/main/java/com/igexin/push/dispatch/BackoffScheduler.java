/*
 * Computes the wait before the next reconnect attempt. While every condition for connecting holds,
 * each call grows the shared CoreState.reconnectDelay; otherwise it returns the fixed ceiling of
 * 1200000. Each call also refreshes CoreConstants.networkConnected, which
 * MessageFactory.createFrame reads before it builds a socket task.
 */
package com.igexin.push.dispatch;

import apkmanager.stringen.v1.StringDecoder;

import com.igexin.log.DebugLog;
import com.igexin.push.core.CoreConstants;
import com.igexin.push.core.CoreState;
import com.igexin.push.util.PushSdkChecker;

public final class BackoffScheduler implements DelayProvider {
    public static final String logPrefix = "";

    @Override
    public final long nextDelay() {
        boolean isInQuietHours = PushSdkChecker.isInQuietHours(System.currentTimeMillis());
        boolean isExpired = PushSdkChecker.isExpired();
        CoreConstants.networkConnected = PushSdkChecker.isNetworkConnected();
        StringBuilder message = new StringBuilder(StringDecoder._se_v1("").intern()).append(CoreConstants.sdkEnabled).append(StringDecoder._se_v1("").intern()).append(CoreConstants.pushEnabled).append(StringDecoder._se_v1("").intern()).append(isInQuietHours).append(StringDecoder._se_v1("").intern()).append(isExpired).append(StringDecoder._se_v1("").intern()).append(CoreConstants.networkConnected);
        DebugLog.log(message.toString());
        // The delay advances only when all five conditions hold. Example trace from zero: 0
        // becomes 1, then 151, 301 and 801. Past 30000, each step adds 120000.
        if (CoreConstants.networkConnected && CoreConstants.sdkEnabled && CoreConstants.pushEnabled && !isInQuietHours && !isExpired) {
            // Grow the delay in steps that get larger as the delay grows, up to the maximum.
            long delay = CoreState.reconnectDelay <= 0 ? 1 : CoreState.reconnectDelay <= 300 ? 150 + CoreState.reconnectDelay : CoreState.reconnectDelay <= 10000 ? CoreState.reconnectDelay + 500 : CoreState.reconnectDelay <= 30000 ? CoreState.reconnectDelay + 1500 : CoreState.reconnectDelay + 120000;
            CoreState.reconnectDelay = delay;
            // The clamp stores the delay at 1200000, so once the cap is reached every later
            // +120000 step overshoots and is pulled back to it.
            if (CoreState.reconnectDelay > 1200000) {
                CoreState.reconnectDelay = 1200000;
            }
            long current = CoreState.reconnectDelay;
            DebugLog.log(StringDecoder._se_v1("").intern().concat(String.valueOf(current)));
            return current;
        }
        DebugLog.logFormatted(StringDecoder._se_v1("").intern(), new Object[0]);
        // The ceiling is returned without touching reconnectDelay, so growth resumes from the
        // stored value once conditions allow.
        return 1200000;
    }
}
