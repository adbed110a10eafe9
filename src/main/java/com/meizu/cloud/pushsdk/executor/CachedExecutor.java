/*
 * Shares one process-wide executor that hands each task straight to a pooled thread without
 * queuing. With core size zero, an effectively unbounded maximum and a SynchronousQueue, a
 * submission reuses an idle thread or creates a new one, and idle threads exit after 60 seconds.
 */
package com.meizu.cloud.pushsdk.executor;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.Executor;
import java.util.concurrent.SynchronousQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class CachedExecutor implements Executor {

    private final ThreadPoolExecutor executor;

    private CachedExecutor() {
        executor = new ThreadPoolExecutor(0, Integer.MAX_VALUE,
                60L, TimeUnit.SECONDS,
                new SynchronousQueue<Runnable>(),
                new ThreadFactoryBuilder().setName(StringDecoder.decode("").intern()).build());
    }

    public static CachedExecutor getInstance() {
        return CachedExecutor.InstanceHolder.instance;
    }

    @Override
    public void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    /**
     * Holder class creates the instance lazily and thread-safely through class initialization on
     * the first getInstance call.
     */
    private static class InstanceHolder {
        private static CachedExecutor instance = new CachedExecutor();
    }
}
