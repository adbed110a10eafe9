package com.huawei.hms.utils;

import com.huawei.hms.framework.common.IoUtils;

import java.io.Closeable;

/** Stream helpers of the HMS parts. */
public final class IOUtils {
    private IOUtils() {
    }

    /** Closes streams and files, ignoring failures and null. */
    public static void closeQuietly(Closeable closeable) {
        IoUtils.closeSecure(closeable);
    }
}
