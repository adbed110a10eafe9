package com.huawei.hms.availableupdate;

/** The download was cancelled while it ran. */
public class DownloadCancelledException extends Exception {
    public DownloadCancelledException(String message) {
        super(message);
    }
}
