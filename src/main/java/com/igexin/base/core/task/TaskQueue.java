package com.igexin.base.core.task;

import java.util.Collection;
import java.util.Comparator;
import java.util.PriorityQueue;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;
import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.ReentrantLock;

// Delay queue of the scheduler: poll() hands out the head once its executeTime has come,
// waiting (and setting the wake-up alarm) until then; an interrupt ends the wait with null.
public final class TaskQueue<T extends Task> {
    public final Collection<T> tasks;
    public final AtomicInteger priorityCounter = new AtomicInteger();
    public final AtomicLong nextWakeTime = new AtomicLong();
    private final AlarmTaskReceiver receiver;
    private final ReentrantLock lock = new ReentrantLock();
    private final Condition changed = lock.newCondition();

    public TaskQueue(Comparator comparator, AlarmTaskReceiver receiver) {
        this.tasks = new PriorityQueue<T>(11, comparator);
        this.receiver = receiver;
    }

    public boolean offer(T task) {
        lock.lock();
        try {
            boolean added = tasks.add(task);
            changed.signalAll();
            return added;
        } finally {
            lock.unlock();
        }
    }

    public T poll() {
        lock.lock();
        try {
            while (true) {
                T head = ((PriorityQueue<T>) tasks).peek();
                if (head == null) {
                    nextWakeTime.set(0L);
                    changed.await();
                    continue;
                }
                long wait = head.executeTime - System.currentTimeMillis();
                if (wait <= 0L) {
                    nextWakeTime.set(0L);
                    return ((PriorityQueue<T>) tasks).poll();
                }
                if (nextWakeTime.getAndSet(head.executeTime) != head.executeTime && receiver != null) {
                    receiver.scheduleAlarm(head.executeTime);
                }
                changed.await(wait, TimeUnit.MILLISECONDS);
            }
        } catch (InterruptedException e) {
            return null;
        } finally {
            lock.unlock();
        }
    }

    public boolean contains(T task) {
        lock.lock();
        try {
            return tasks.contains(task);
        } finally {
            lock.unlock();
        }
    }

    public boolean containsType(Class cls) {
        lock.lock();
        try {
            for (T task : tasks) {
                if (cls.isInstance(task)) {
                    return true;
                }
            }
            return false;
        } finally {
            lock.unlock();
        }
    }
}
