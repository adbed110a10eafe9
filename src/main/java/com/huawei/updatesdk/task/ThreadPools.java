/*
 * Holds two shared executors, each naming its threads through its own counting factory.
 */
package com.huawei.updatesdk.task;

import apkmanager.stringen.v1.StringDecoder;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 线程池
 * 
 */
public class ThreadPools {

    /**
     * 固定线程池
     */
    public final static ThreadPoolExecutor fixedPool = new ThreadPoolExecutor(2, 2, 10,
        TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
        new ThreadNameFactory(StringDecoder._se_v1("").intern()));

    /**
     * Runs at most two threads, and idle threads end after five seconds. Work that cannot start at
     * once waits in the unbounded queue.
     */
    public final static ThreadPoolExecutor cachedPool = new ThreadPoolExecutor(0, 2, 5,
            TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(),
            new ThreadNameFactory(StringDecoder._se_v1("").intern()));

    /**
     * Each factory counts only its own threads, starting at 1. A thread name is the prefix, then a
     * decoded separator, then the count, so the third thread created gets the number 3.
     */
    private static class ThreadNameFactory implements ThreadFactory {
        private final AtomicInteger threadCount = new AtomicInteger();

        private String namePrefix;

        public ThreadNameFactory(String prefix) {
            this.namePrefix = prefix;
        }

        @Override
        public Thread newThread(Runnable r) {
            return new Thread(r, namePrefix + StringDecoder._se_v1("").intern() + threadCount.incrementAndGet());
        }
    }
}
