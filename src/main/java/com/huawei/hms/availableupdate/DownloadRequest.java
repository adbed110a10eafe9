package com.huawei.hms.availableupdate;

import android.text.TextUtils;

/** One package to download: its name, HTTPS address, size in bytes and SHA-256 hash (hex). */
public class DownloadRequest {
    public String packageName;
    public String url;
    public int size;
    public String hash;

    public DownloadRequest(String packageName, String url, int size, String hash) {
        this.packageName = packageName;
        this.url = url;
        this.size = size;
        this.hash = hash;
    }

    public boolean isValid() {
        return !TextUtils.isEmpty(packageName) && !TextUtils.isEmpty(url) && size > 0 && !TextUtils.isEmpty(hash);
    }
}
