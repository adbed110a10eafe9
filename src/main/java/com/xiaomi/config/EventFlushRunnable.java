/*
 * Runnable that makes the upload task's manager flush its pending events when run.
 */
package com.xiaomi.config;

final class EventFlushRunnable implements Runnable {
    private final DataUploadTask task;

    EventFlushRunnable(DataUploadTask task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.manager.flushEvents();
    }
}
