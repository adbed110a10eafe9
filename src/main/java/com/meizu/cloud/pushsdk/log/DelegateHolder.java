/*
 * Holds a required delegate and an optional override; getDelegate returns the override when it is
 * set, otherwise the non-null delegate given to the constructor.
 */
package com.meizu.cloud.pushsdk.log;

import apkmanager.stringen.v1.StringDecoder;

public class DelegateHolder<T> {
    private T overrideDelegate;
    private T delegate;

    protected DelegateHolder(T delegate) {
        if (delegate == null) {
            throw new RuntimeException(StringDecoder.decode("").intern());
        }
        this.delegate = delegate;
    }

    protected T getDelegate() {
        if (overrideDelegate != null) {
            return overrideDelegate;
        }
        return delegate;
    }
}
