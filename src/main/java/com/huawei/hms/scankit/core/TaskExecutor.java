/*
 * Wraps a bounded-queue ThreadPoolExecutor with at most one thread, so each instance runs its
 * tasks one at a time in submission order. Four shared static instances each have a pool of their
 * own. Rejected submissions and exceptions thrown by tasks are logged instead of passed on to the
 * caller.
 */
package com.huawei.hms.scankit.core;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskExecutor {
    public ThreadPoolExecutor executor;

    /**
     * Because each static instance owns a separate pool, tasks on different queues can run at the
     * same time.
     */
    public static TaskExecutor defaultQueue = new TaskExecutor();
    public static TaskExecutor cacheQueue = new TaskExecutor();
    public static TaskExecutor mainQueue = new TaskExecutor();
    public static TaskExecutor ioQueue = new TaskExecutor();

    public TaskExecutor() {
        int poolCount = 1;
        int keepAliveTime = 60000;
        int maxQueueSize = 5000;
        LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>(maxQueueSize);
        // Core size 0 with a maximum of 1 means tasks wait in the queue, which holds up to 5000,
        // and a single worker drains it. An idle worker ends after 60000 ms.
        this.executor = new ThreadPoolExecutor(0, poolCount, keepAliveTime, TimeUnit.MILLISECONDS, queue);
    }

    public void execute(Task task) {
        try {
            // SafeTask's constructor takes a Runnable, so task must be assignable to Runnable.
            Runnable r = new SafeTask(task);
            this.executor.execute(r);
        } catch(RejectedExecutionException e) {
            Logger2.c(StringDecoder.decode("").intern(),
                StringDecoder.decode("")
                    .intern());
        }
    }

    private static class SafeTask implements Runnable {
        public Runnable task;

        public SafeTask(Runnable task) {
            this.task = task;
        }

        @Override
        public void run() {
            // A null task is skipped without logging.
            if(task != null) {
                try {
                    task.run();
                } catch(Exception e) {
                    Logger2.c(StringDecoder.decode("").intern(),
                        StringDecoder.decode("")
                            .intern());
                }
            }
        }
    }
}
