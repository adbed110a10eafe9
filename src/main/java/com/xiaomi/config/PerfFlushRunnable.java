/*
 * Runnable that makes the upload task's manager flush its pending perf records when run.
 */
package com.xiaomi.config;

final class PerfFlushRunnable implements Runnable {
    private final PerfUploadTask task;

    PerfFlushRunnable(PerfUploadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.manager.flushPerf();
    }
}
