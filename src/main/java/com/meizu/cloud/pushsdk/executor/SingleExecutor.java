/*
 * Shares one process-wide executor that runs tasks one at a time, in submission order, on a single
 * named thread. The queue is an unbounded LinkedBlockingQueue, so execute does not reject tasks
 * for capacity. The one core thread is kept alive between tasks, and the instance is created
 * lazily through the holder class.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class SingleExecutor implements Executor {

    private final ThreadPoolExecutor executor;

    private SingleExecutor() {
        executor = new ThreadPoolExecutor(1, 1, 0,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactoryBuilder()
                        .setName(StringDecoder.decode("").intern()).build());
    }

    public static SingleExecutor getInstance() {
        return InstanceHolder.instance;
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    private static class InstanceHolder {
        private static SingleExecutor instance = new SingleExecutor();
    }
}
