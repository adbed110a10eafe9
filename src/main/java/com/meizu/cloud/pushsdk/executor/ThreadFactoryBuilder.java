/*
 * Builds a factory from the name and priority the builder holds when build is called. Setter calls
 * made later do not change factories already built.
 */
package com.meizu.cloud.pushsdk.executor;

import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

/** Builds thread factories whose threads carry a name (with a running number) and a priority. */
public class ThreadFactoryBuilder {
    private String name;
    private int priority = Thread.NORM_PRIORITY;

    public ThreadFactoryBuilder setName(String name) {
        this.name = name;
        return this;
    }

    public ThreadFactoryBuilder setPriority(int priority) {
        this.priority = priority;
        return this;
    }

    public ThreadFactory build() {
        final String prefix = name;
        final int threadPriority = priority;
        // Each built factory has its own counter starting at 0, so two factories given the same
        // name both produce "name0".
        final AtomicInteger count = new AtomicInteger();
        return new ThreadFactory() {
            @Override
            public Thread newThread(Runnable runnable) {
                Thread thread = new Thread(runnable);
                // Without a name, the thread keeps the default name the Thread constructor gave
                // it.
                if (prefix != null) {
                    thread.setName(prefix + count.getAndIncrement());
                }
                // The priority is not checked in setPriority of the builder. A value outside
                // MIN_PRIORITY..MAX_PRIORITY makes Thread.setPriority throw
                // IllegalArgumentException here, when a thread is created.
                thread.setPriority(threadPriority);
                return thread;
            }
        };
    }
}
