package com.igexin.push.dispatch;

import com.igexin.push.task.NetworkCheckTask;

// The reconnect controller: after a lost read the next connection check waits as long as the
// strategy says (BackoffScheduler once polling has switched to it).
public final class ConnectionManager {
    public volatile boolean initialized = true;
    public volatile DelayProvider strategy = new BackoffScheduler();
    // the last login, and the reads lost since (core.a.a.c sets them at each login)
    public volatile long loginTime;
    public volatile int failures;

    public static final class Holder {
        private static final ConnectionManager INSTANCE = new ConnectionManager();

        public static ConnectionManager getInstance() {
            return INSTANCE;
        }
    }

    public long handleReadFailure() {
        DelayProvider current = strategy;
        long delay = current == null ? 0L : current.nextDelay();
        NetworkCheckTask.getInstance().scheduleNext(delay);
        return delay;
    }
}
