/*
 * Holds the outcome of an asynchronous operation, which is set at most once through complete.
 * Readers and the completing side share the lock object, so reads see a finished result and
 * waiters on the lock are woken.
 */
package com.huawei.hmf.tasks;

/** Outcome of an asynchronous operation: a result or an exception, once complete. */
public class Task<TResult> {
    private final Object lock = new Object();
    private boolean complete;
    private TResult result;
    private Exception exception;

    public TResult getResult() {
        synchronized (lock) {
            if (exception != null) {
                // A failed task throws instead of returning null, so a failure cannot be mistaken
                // for a null result; before completion both getters return null.
                throw new IllegalStateException(exception);
            }
            return result;
        }
    }

    public Exception getException() {
        synchronized (lock) {
            return exception;
        }
    }

    boolean complete(TResult value, Exception error) {
        synchronized (lock) {
            // Only the first completion counts; any later call returns false and leaves result and
            // exception as they were.
            if (complete) {
                return false;
            }
            complete = true;
            result = value;
            exception = error;
            lock.notifyAll();
            return true;
        }
    }
}
