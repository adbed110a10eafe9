/*
 * Builds thread pools whose threads are daemons named after the pool, so they are easy to find in
 * thread dumps and do not keep the process alive.
 */
package com.huawei.hms.framework.common;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Thread pools with named daemon threads. */
public class ExecutorsUtils {
    private ExecutorsUtils() {
    }

    public static ThreadFactory createThreadFactory(final String name) {
        // Each factory has its own counter, so threads are named name-1, name-2 and so on, and two
        // pools with the same name both start at 1.
        final AtomicInteger count = new AtomicInteger();
        return runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            // Daemon threads do not keep the JVM running once the other threads end.
            thread.setDaemon(true);
            return thread;
        };
    }

    public static ExecutorService newCachedThreadPool(String name) {
        return Executors.newCachedThreadPool(createThreadFactory(name));
    }

    public static ExecutorService newSingleThreadExecutor(String name) {
        return Executors.newSingleThreadExecutor(createThreadFactory(name));
    }
}
