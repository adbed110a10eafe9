/*
 * Lazily creates one scheduled pool that all callers share. The synchronized getter ensures it is
 * created only once, even when several threads call it at the same time.
 */
package com.meizu.cloud.pushsdk.common.concurrent.executor;

import com.meizu.cloud.pushsdk.executor.ThreadFactoryBuilder;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/** The push client's shared scheduling executor (core threads time out when idle). */
public class ExecutorProvider {
    private static ScheduledThreadPoolExecutor executor;

    public static synchronized Executor getExecutor() {
        if (executor == null) {
            // Two core threads, named "push-task-0", "push-task-1" and so on.
            executor = new ScheduledThreadPoolExecutor(2, new ThreadFactoryBuilder().setName("push-task-").build());
            executor.setKeepAliveTime(30, TimeUnit.SECONDS);
            // With core timeout on, threads idle for 30 s exit and the pool can shrink to none.
            // New threads continue the numbering, for example "push-task-2".
            executor.allowCoreThreadTimeOut(true);
        }
        return executor;
    }
}
