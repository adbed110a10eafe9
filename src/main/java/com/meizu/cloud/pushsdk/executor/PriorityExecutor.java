/*
 * Shares one process-wide executor that runs tasks one at a time, in submission order, on a single
 * thread whose factory is configured with Thread.MAX_PRIORITY. The unbounded LinkedBlockingQueue
 * does not reject tasks for lack of capacity; later tasks simply wait until earlier ones finish.
 * The instance is created lazily on the first getInstance call.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class PriorityExecutor implements Executor {

    private final ThreadPoolExecutor executor;

    private PriorityExecutor() {
        executor = new ThreadPoolExecutor(1, 1, 0,
                TimeUnit.MILLISECONDS,
                new LinkedBlockingQueue<Runnable>(),
                new ThreadFactoryBuilder()
                        .setPriority(Thread.MAX_PRIORITY)
                        .setName(StringDecoder.decode("").intern()).build());
    }

    public static PriorityExecutor getInstance() {
        return PriorityExecutor.InstanceHolder.instance;
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    private static class InstanceHolder {
        private static PriorityExecutor instance = new PriorityExecutor();
    }
}
