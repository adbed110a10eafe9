/*
 * Gives two ways to run work. execute queues a task on one daemon thread, so tasks run one at a
 * time in the order they were submitted, and post puts a task on the main looper.
 */
package com.vivo.push;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Runs the client's tasks: one worker thread in order, or the main thread. */
public final class TaskRunner {
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(runnable -> {
        Thread thread = new Thread(runnable, "push-task");
        thread.setDaemon(true);
        return thread;
    });

    private TaskRunner() {
    }

    public static void execute(Runnable task) {
        WORKER.execute(task);
    }

    public static void post(Runnable task) {
        // Each call makes a new Handler, but every one of them posts to the main thread's queue.
        new Handler(Looper.getMainLooper()).post(task);
    }
}
