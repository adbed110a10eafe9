package com.huawei.hms.availableupdate;

import java.io.File;

/** Receives the states of a download (see {@link StatusMessages} for the codes). */
public interface DownloadListener {
    void onDownloadStatus(int status, int received, int total, File file);

    void onCheckResult(int status, DownloadRequest request);
}
