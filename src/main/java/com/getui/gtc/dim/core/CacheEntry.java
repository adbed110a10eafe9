/*
 * Holds a cached value together with its creation time in milliseconds.
 */
package com.getui.gtc.dim.core;

public final class CacheEntry {
    public final Object value;
    public final long createTime;

    public CacheEntry(Object value, long createTime) {
        this.value = value;
        this.createTime = createTime;
    }
}
