package com.getui.gtc.device;

/** A report that runs in the background. */
public interface ReportTask extends Runnable {
    @Override
    void run();
}
