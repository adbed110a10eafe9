/*
 * Holds one shared single-thread executor that runs submitted tasks in the background, one after
 * another in the order they were added.
 */
package com.getui.gtc.base.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** One background thread running scheduled work in order. */
public final class ScheduleQueue {
    private static final ScheduleQueue instance = new ScheduleQueue();
    private final ExecutorService executor = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "gtc-schedule");
        // A daemon thread, so queued work never keeps the process from exiting.
        t.setDaemon(true);
        return t;
    });

    public static ScheduleQueue getInstance() {
        return instance;
    }

    public void addSchedule(Runnable task) {
        // Returns at once. The task runs later on the "gtc-schedule" thread, after all earlier
        // tasks.
        executor.execute(task);
    }
}
