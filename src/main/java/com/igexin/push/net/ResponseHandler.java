/*
 * Gives a sent command its reply deadline, and on expiry records REPLY_TIMEOUT as the last
 * connection code.
 */
package com.igexin.push.net;

import com.igexin.net.socket.ServiceTask;
import com.igexin.push.net.status.ConnectStatus;

import java.util.concurrent.TimeUnit;

// Reply deadline of a sent command: expired delaySeconds after it was written.
public class ResponseHandler implements ServiceTask.Policy {
    @Override
    public boolean isExpired(long now, ServiceTask task) {
        return getRemaining(now, task) <= 0;
    }

    @Override
    public void onExpired() {
        ConnectStatus.lastCode = ConnectStatus.REPLY_TIMEOUT;
    }

    @Override
    public long getRemaining(long now, ServiceTask task) {
        // Example: enqueuedAt 10000 ms with delaySeconds 5 gives 1000 ms left at 14000; at 15000
        // the result is 0 and the command counts as expired.
        return task.enqueuedAt + TimeUnit.SECONDS.toMillis(task.delaySeconds) - now;
    }
}
