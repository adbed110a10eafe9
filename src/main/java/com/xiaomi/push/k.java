package com.xiaomi.push;

import android.content.Context;

import java.util.HashMap;
import java.util.concurrent.Future;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** Keyed job scheduler: one-shot and periodic jobs by their id; an id is held by one job at a time. */
public final class k {
    private static volatile k instance;
    private final ScheduledThreadPoolExecutor executor;
    private final HashMap<String, Future<?>> jobs = new HashMap<>();

    private k() {
        executor = new ScheduledThreadPoolExecutor(1, r -> {
            Thread thread = new Thread(r, "stats-jobs");
            thread.setDaemon(true);
            return thread;
        });
        executor.setRemoveOnCancelPolicy(true);
    }

    public static k a(Context context) {
        if (instance == null) {
            synchronized (k.class) {
                if (instance == null) {
                    instance = new k();
                }
            }
        }
        return instance;
    }

    private boolean held(String id) {
        Future<?> future = jobs.get(id);
        return future != null && !future.isDone();
    }

    /** Cancels the job held under the id. */
    public synchronized void a(String id) {
        Future<?> future = jobs.remove(id);
        if (future != null) {
            future.cancel(false);
        }
    }

    /** Runs the job once after the delay, unless its id is already held. */
    public synchronized void a(a job, int delaySec) {
        String id = job.a();
        if (held(id)) {
            return;
        }
        Future<?>[] self = new Future<?>[1];
        Runnable once = () -> {
            try {
                job.run();
            } finally {
                synchronized (k.this) {
                    if (jobs.get(id) == self[0]) {
                        jobs.remove(id);
                    }
                }
            }
        };
        self[0] = executor.schedule(once, delaySec, TimeUnit.SECONDS);
        jobs.put(id, self[0]);
    }

    /** Runs the job every interval after the delay; false when its id is already held. */
    public synchronized boolean a(a job, int intervalSec, int delaySec) {
        String id = job.a();
        if (held(id)) {
            return false;
        }
        jobs.put(id, executor.scheduleAtFixedRate(job, delaySec, intervalSec, TimeUnit.SECONDS));
        return true;
    }

    public abstract static class a implements Runnable {
        public abstract String a();
    }
}
