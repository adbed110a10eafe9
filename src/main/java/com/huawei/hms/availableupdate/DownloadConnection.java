package com.huawei.hms.availableupdate;

import android.content.Context;

import java.io.IOException;
import java.io.OutputStream;

/** A connection that copies a byte range of a remote file into a stream. */
public interface DownloadConnection {
    /** Copies bytes from..to of the address into the stream; returns the HTTP status, -1 without a connection. */
    int download(String url, OutputStream os, int from, int to, Context context)
        throws IOException, DownloadCancelledException;

    void cancel();

    void close();
}
