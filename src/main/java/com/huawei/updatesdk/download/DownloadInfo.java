/*
 * Holds one download: the url and hash can be set only through the four-argument constructor,
 * while the file name, the total size and the progress count can be changed later through their
 * setters.
 */
package com.huawei.updatesdk.download;

/** What to download (URL, expected size and hash, file name) and how far it got. */
public class DownloadInfo {
    private String downloadUrl;
    private String hash;
    private String fileName;
    private long totalSize;
    private int downloadSize;

    /**
     * Leaves the url and hash null for good, since no setter reaches them, and both sizes at 0.
     */
    public DownloadInfo() {
    }

    /**
     * downloadSize is not taken here and starts at 0.
     */
    public DownloadInfo(String downloadUrl, String hash, String fileName, long totalSize) {
        this.downloadUrl = downloadUrl;
        this.hash = hash;
        this.fileName = fileName;
        this.totalSize = totalSize;
    }

    public String getDownloadUrl() {
        return downloadUrl;
    }

    public String getHash() {
        return hash;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }

    public int getDownloadSize() {
        return downloadSize;
    }

    public void setDownloadSize(int downloadSize) {
        this.downloadSize = downloadSize;
    }
}
