package com.igexin.push.dispatch;

// how long to wait before the next reconnect (ms)
public interface DelayProvider {
    long nextDelay();
}
