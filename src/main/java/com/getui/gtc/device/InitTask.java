package com.getui.gtc.device;

import com.getui.gtc.base.util.ScheduleQueue;
import com.getui.gtc.util.log.AppLogger;

import java.net.URLEncoder;

/** Start-up work of the GTC part: the device report. */
public final class InitTask {

    public static void init() {
        final ReportTask task = new DeviceInfoReporter();
        ScheduleQueue.getInstance().addSchedule(() -> {
            try {
                task.run();
            } catch (Throwable t) {
                AppLogger.logWarn(t);
            }
        });
    }

    /** One report field, URL-encoded so it cannot hold a separator; null becomes "". */
    public static String encode(String value) {
        if (value == null) {
            return "";
        }
        try {
            return URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return value;
        }
    }
}
