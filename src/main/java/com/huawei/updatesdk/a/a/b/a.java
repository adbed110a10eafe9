/*
 * Process-wide pool of 65536-byte buffers, reached through b(). a() hands out a pooled buffer or a
 * new one, and a(byte[]) returns a buffer for reuse; both lock the same queue.
 */
package com.huawei.updatesdk.a.a.b;

import apkmanager.stringen.v1.StringDecoder;

import java.util.ArrayDeque;
import java.util.Queue;

public final class a {
    private static final a b = new a();
    private final Queue<byte[]> a_3 = new ArrayDeque<>(0);

    private a() {
    }

    public static a b() {
        return b;
    }

    // Only full-size buffers are pooled, at most 32 of them
    public void a(byte[] data) {
        if (data.length == 65536) {
            synchronized (this.a_3) {
                if (this.a_3.size() < 32 && !this.a_3.offer(data)) {
                    com.huawei.updatesdk.a.a.a.a(StringDecoder._se_v1("").intern(),
                            StringDecoder._se_v1("").intern());
                }
            }
        }
    }

    public byte[] a() {
        byte[] data;
        synchronized (this.a_3) {
            data = this.a_3.poll();
        }
        // Reused buffers keep their old contents, so callers must not assume they start zeroed.
        return data == null ? new byte[65536] : data;
    }
}
