package com.igexin.push.c;

import com.igexin.push.dispatch.BackoffScheduler;
import com.igexin.push.dispatch.ConnectionManager;
import com.igexin.push.dispatch.DelayProvider;

// The reconnect delay from a login on (the strategy the start-up after login sets): the first
// lost read since the login reconnects at once; from the next one on the backoff takes over.
public final class e implements DelayProvider {
    @Override
    public final long nextDelay() {
        ConnectionManager manager = ConnectionManager.Holder.getInstance();
        if (manager.failures++ == 0) {
            return 0L;
        }
        DelayProvider backoff = new BackoffScheduler();
        manager.strategy = backoff;
        return backoff.nextDelay();
    }
}
