/*
 * Small static stream and Base64 helpers.
 */
package com.getui.gtc.base.util.io;

import android.util.Base64;

import java.io.Closeable;

public final class IOUtils {

    public static void safeClose(Closeable closeable) {
        if (closeable != null) {
            try {
                // A failure while closing is dropped, so this can be used in finally blocks.
                closeable.close();
            } catch (Throwable ignored) {
            }
        }
    }

    public static byte[] encode(byte[] data, int flags) {
        return Base64.encode(data, flags);
    }
}
