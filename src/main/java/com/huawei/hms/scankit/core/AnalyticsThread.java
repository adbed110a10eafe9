/*
 * Runs the report manager's tryInit once on its own named thread.
 */
package com.huawei.hms.scankit.core;

/** Starts the analytics off the caller's thread. */
public class AnalyticsThread extends Thread {
    private final ReportManager manager;

    public AnalyticsThread(ReportManager manager, String name) {
        super(name);
        this.manager = manager;
        // A daemon thread does not keep the JVM alive.
        setDaemon(true);
    }

    @Override
    public void run() {
        manager.tryInit();
    }
}
