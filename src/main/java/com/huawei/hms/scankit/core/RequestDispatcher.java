package com.huawei.hms.scankit.core;

/** Holds the tracker that the analytics start handed over. */
public class RequestDispatcher {
    public static final RequestDispatcher INSTANCE = new RequestDispatcher();
    private volatile EventTracker tracker;

    public void dispatch(EventTracker tracker) {
        this.tracker = tracker;
    }

    public EventTracker createTracker() {
        return tracker;
    }
}
