package com.igexin.net.socket;

import com.igexin.base.core.net.NetTask;

// A message queued for the socket writer (payload). With a reply timeout (delaySeconds and a
// policy) it waits after writing until a reply dispatches it or its deadline expires.
public class ServiceTask extends NetTask {
    public interface Policy {
        boolean isExpired(long now, ServiceTask task);

        void onExpired();

        long getRemaining(long now, ServiceTask task);
    }

    public long delaySeconds;
    public long enqueuedAt;
    public Object target;
    public Policy policy;
    public volatile boolean dispatched;

    public ServiceTask(String address, Object payload) {
        super(address);
        this.payload = payload;
        this.target = payload;
    }

    // the wait is over (answered, timed out or dropped)
    public void dispatch() {
        dispatched = true;
        finished = true;
    }

    @Override
    public void execute() {
        SocketManager.getInstance().enqueue(this);
    }
}
