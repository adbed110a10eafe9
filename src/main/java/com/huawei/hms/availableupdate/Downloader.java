package com.huawei.hms.availableupdate;

/** Downloads an update package and reports its progress. */
public interface Downloader {
    void download(DownloadListener listener, DownloadRequest request);

    void cancel();
}
